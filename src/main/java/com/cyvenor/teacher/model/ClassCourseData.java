/*
 * Holds one timetable cell with its course and the cell's display mode.
 */
package com.cyvenor.teacher.model;

/**
 * One cell of a class timetable. isEdit is screen state, not sent by the server: "0" shows the
 * course, "1" is edit mode. It starts as "0", so blank cells built by the screen draw too.
 */
public class ClassCourseData {

    /**
     * courseid : string
     * coursename : string
     */

    String courseid;
    String coursename;
    /**
     * Any value other than "0" and "1" matches neither display mode.
     */
    String isEdit = "0";

    public String getCourseid() {
        return courseid;
    }

    /**
     * The setters let the screen fill in the blank cells it builds itself and change a cell while
     * it is being edited.
     */
    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }
}
