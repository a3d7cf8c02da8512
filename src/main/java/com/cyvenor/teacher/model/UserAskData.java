/*
 * Question record of fifteen strings. All fields are read-only except paystate. Flags and counts
 * are text: isec, isgq and paystate must be compared as strings, and price and answercount must be
 * parsed before any arithmetic. pic holds the question's picture reference as it arrives.
 */
package com.cyvenor.teacher.model;

/**
 * One paid question. paystate "2" means the reward was paid out, isgq "1" that the question has
 * expired, and isec "0" that a teacher can still grab it.
 */
public class UserAskData {

    /**
     * proid : string
     * username : string
     * logo : string
     * logotype : string
     * gradername : string
     * coursename : string
     * title : string
     * scontent : string
     * pic : string
     * price : string
     * answercount : string
     * jointime : string
     * isec : string
     * isgq : string
     * paystate : string
     */

    String proid;
    String username;
    String logo;
    String logotype;
    String gradername;
    String coursename;
    String title;
    String scontent;
    String pic;
    String price;
    String answercount;
    String jointime;
    /**
     * Compared with "0" to decide whether the question can still be taken.
     */
    String isec;
    /**
     * Compared with "1" to mark an expired question.
     */
    String isgq;
    String paystate;

    public String getProid() {
        return proid;
    }

    public String getUsername() {
        return username;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogotype() {
        return logotype;
    }

    public String getGradername() {
        return gradername;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getTitle() {
        return title;
    }

    public String getScontent() {
        return scontent;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getAnswercount() {
        return answercount;
    }

    public String getJointime() {
        return jointime;
    }

    public String getIsec() {
        return isec;
    }

    public String getIsgq() {
        return isgq;
    }

    public String getPaystate() {
        return paystate;
    }

    /**
     * The only setter, so a screen can mark the loaded question as paid out, for example by
     * setting "2", without fetching it again.
     */
    public void setPaystate(String paystate) {
        this.paystate = paystate;
    }
}
