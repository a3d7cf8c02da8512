/*
 * Read-only attendance row; all three values stay raw strings, so callers parse the time and
 * compare type as text themselves.
 */
package com.cyvenor.teacher.model;

/**
 * One attendance record of a student. type "0" is on time; time is the full date and time.
 */
public class StudentAttendance {

    /**
     * id : string
     * time : string
     * type : string
     */

    String id;
    String time;
    String type;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
