/*
 * Holds a class id and its name for the roll-call class picker.
 */
package com.cyvenor.teacher.model;

/**
 * A class offered for the roll call.
 */
public class ClasslistData {

    /**
     * classid : string
     * classname : string
     */

    String classid;
    String classname;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }
}
