/*
 * Holds one cell of a teacher's own timetable with its class and the cell's display mode.
 */
package com.cyvenor.teacher.model;

/**
 * One cell of a teacher's own timetable. isEdit is screen state, not sent by the server: "0"
 * shows the class, "1" is edit mode. It starts as "0", so blank cells built by the screen draw
 * too.
 */
public class PeronCourseData {

    /**
     * classid : string
     * classname : string
     */

    String classid;
    String classname;
    /**
     * Any value other than "0" and "1" matches neither display mode.
     */
    String isEdit = "0";

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getIsEdit() {
        return isEdit;
    }

    /**
     * The setters let the screen fill in the blank cells it builds itself and change a cell while
     * it is being edited.
     */
    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }
}
