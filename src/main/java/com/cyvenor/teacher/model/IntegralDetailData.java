/*
 * Holds one line of the points history, read only.
 */
package com.cyvenor.teacher.model;

/**
 * One line of the points history. changetype "0" is points spent and "1" points earned; url
 * is the icon address, used as is.
 */
public class IntegralDetailData {

    /**
     * changetype : string
     * integral : string
     * remark : string
     * url : string
     * week : string
     * jointime : string
     */

    String changetype;
    /**
     * The amount is text, without a sign: "20" with changetype "0" is 20 points spent.
     */
    String integral;
    String remark;
    String url;
    /**
     * week is a separate label that accompanies jointime.
     */
    String week;
    String jointime;

    public String getChangetype() {
        return changetype;
    }

    public String getIntegral() {
        return integral;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public String getWeek() {
        return week;
    }

    public String getJointime() {
        return jointime;
    }
}
