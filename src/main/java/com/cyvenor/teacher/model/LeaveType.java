/*
 * Holds one leave kind, as a name only.
 */
package com.cyvenor.teacher.model;

/**
 * One kind of leave offered in the leave form.
 */
public class LeaveType {

    /**
     * name : string
     */

    String name;

    public String getName() {
        return name;
    }
}
