/*
 * Wraps a single month value as a string with one getter and setter.
 */
package com.cyvenor.teacher.model;

public class AttendanceMonth {


    /**
     * month : string
     */

    String month;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
