/*
 * Read-only join request. The class is identified by classid and the applicant by userid; the
 * names are for display. No setters, so it cannot be changed after parsing.
 */
package com.cyvenor.teacher.model;

/**
 * One pending request to join a class of the teacher, from a teacher or a student (type).
 */
public class TeacherApplayForData {

    /**
     * classid : string
     * classname : string
     * userid : string
     * username : string
     * type : string
     * state : string
     */

    String classid;
    String classname;
    String userid;
    String username;
    String type;
    /**
     * state is raw text; nothing in this class interprets its codes.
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

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }
}
