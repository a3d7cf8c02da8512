/*
 * Holds seven strings: usertype plus six number fields, studentnum, jznumber, lsnumber, bzrnumber,
 * userznumber and usersnumber. No accessor parses or combines them. Any total must be computed by
 * the caller after converting each string, and null or non-numeric values must be handled there.
 */
package com.cyvenor.teacher.model;

import java.io.Serializable;

/**
 * Implements Serializable; every field is a String, so all seven values are written and restored
 * with the object.
 */
public class Usernumber implements Serializable {


    /**
     * usertype : string
     * jznumber : string
     * lsnumber : string
     * bzrnumber : string
     * userznumber : string
     * usersnumber : string
     */

    String studentnum;
    /**
     * usertype is stored as given, with no check on its value.
     */
    String usertype;
    String jznumber;
    String lsnumber;
    String bzrnumber;
    String userznumber;
    String usersnumber;

    public String getStudentnum() {
        return studentnum;
    }

    public void setStudentnum(String studentnum) {
        this.studentnum = studentnum;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getJznumber() {
        return jznumber;
    }

    public void setJznumber(String jznumber) {
        this.jznumber = jznumber;
    }

    public String getLsnumber() {
        return lsnumber;
    }

    public void setLsnumber(String lsnumber) {
        this.lsnumber = lsnumber;
    }

    public String getBzrnumber() {
        return bzrnumber;
    }

    public void setBzrnumber(String bzrnumber) {
        this.bzrnumber = bzrnumber;
    }

    public String getUserznumber() {
        return userznumber;
    }

    public void setUserznumber(String userznumber) {
        this.userznumber = userznumber;
    }

    public String getUsersnumber() {
        return usersnumber;
    }

    public void setUsersnumber(String usersnumber) {
        this.usersnumber = usersnumber;
    }
}
