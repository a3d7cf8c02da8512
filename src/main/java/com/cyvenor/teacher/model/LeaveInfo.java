/*
 * Holds one leave request as received. It is read only, through getters.
 */
package com.cyvenor.teacher.model;

/**
 * One leave request of a student, with the parent who filed it.
 */
public class LeaveInfo {

    /**
     * classid : string
     * classname : string
     * username : string
     * starttime : string
     * endtime : string
     * typename : string
     * scontent : string
     * parentname : string
     * parentmobile : string
     */

    String classid;
    String classname;
    String username;
    /**
     * starttime and endtime are kept as text, exactly as received.
     */
    String starttime;
    String endtime;
    /**
     * typename is the leave kind's name.
     */
    String typename;
    String scontent;
    String parentname;
    /**
     * parentmobile is the contact number of the parent who filed the request.
     */
    String parentmobile;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getUsername() {
        return username;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getTypename() {
        return typename;
    }

    public String getScontent() {
        return scontent;
    }

    public String getParentname() {
        return parentname;
    }

    public String getParentmobile() {
        return parentmobile;
    }
}
