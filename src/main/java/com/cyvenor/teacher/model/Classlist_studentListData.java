/*
 * Holds one roll-call row, with the student and their present mark.
 */
package com.cyvenor.teacher.model;

/**
 * One student of a class in the roll call. check is screen state, not sent by the server: "1"
 * marks the student present, and everyone starts as present.
 */
public class Classlist_studentListData {

    /**
     * studentid : string
     * studentname : string
     */

    String studentid;
    String studentname;
    /**
     * Starting at "1" means a student the teacher never touches counts as present.
     */
    String check = "1";

    public String getStudentid() {
        return studentid;
    }

    public String getStudentname() {
        return studentname;
    }

    public String getCheck() {
        return check;
    }

    /**
     * This is the only setter, so the screen's mark is the only value that changes after loading.
     */
    public void setCheck(String check) {
        this.check = check;
    }
}
