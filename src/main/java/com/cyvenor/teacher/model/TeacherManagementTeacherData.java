/*
 * Read-only teacher-in-class record with getters only. The same user can appear once per class and
 * course, so userid alone does not identify a row.
 */
package com.cyvenor.teacher.model;

/**
 * One teacher of a class with the course taught; state has the same codes as the student list.
 */
public class TeacherManagementTeacherData {

    /**
     * classid : string
     * classname : string
     * userid : string
     * username : string
     * sex : string
     * coursename : string
     * type : string
     * state : string
     */

    String classid;
    String classname;
    String userid;
    String username;
    String sex;
    /**
     * Course taught in this class; the same teacher may appear with another course in another row.
     */
    String coursename;
    String type;
    /**
     * Text code, compared as a string.
     */
    String state;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getSex() {
        return sex;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }
}
