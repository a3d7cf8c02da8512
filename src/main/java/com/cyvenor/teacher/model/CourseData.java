/*
 * Holds one subject, with an id and a shown name.
 */
package com.cyvenor.teacher.model;

/**
 * One subject (course). courseid is also used as a view id, so it must parse as an int.
 */
public class CourseData {

    /**
     * courseid : string
     * coursename : string
     */

    String courseid;
    String coursename;

    /**
     * For example, "3" is used as view id 3.
     */
    public String getCourseid() {
        return courseid;
    }

    public String getCoursename() {
        return coursename;
    }
}
