/*
 * Carries one call record as twelve string fields. The caller side and the called side each have a
 * user id, user name, number, logo and logotype, and the record also has a talkid and a calltime.
 * Nothing is computed: each getter returns its field, each setter replaces it, and any field never
 * set stays null. When Gson fills the object, field names must match the JSON keys exactly, so
 * renaming a field leaves that value null.
 */
package com.cyvenor.teacher.model;

public class CallListData {

    /**
     * calleduserid : string
     * callernumber : string
     * callerusername : string
     * calltime : string
     * callednumber : string
     * callerlogotype : string
     * calledlogo : string
     * calleruserid : string
     * talkid : string
     * calledusername : string
     * calledlogotype : string
     * callerlogo : string
     */

    String calleduserid;
    String callernumber;
    String callerusername;
    /**
     * calltime is kept as the raw string; no date parsing or time zone handling happens here.
     */
    String calltime;
    String callednumber;
    String callerlogotype;
    String calledlogo;
    String calleruserid;
    /**
     * talkid belongs to neither the caller nor the called side; it describes the call as a whole.
     */
    String talkid;
    String calledusername;
    String calledlogotype;
    String callerlogo;


    /**
     * The accessors run caller fields first, then called fields, then talkid and calltime, which
     * differs from the field order above; the order has no effect on behavior.
     */
    public String getCalleruserid() {
        return calleruserid;
    }

    public void setCalleruserid(String calleruserid) {
        this.calleruserid = calleruserid;
    }

    public String getCallerusername() {
        return callerusername;
    }

    public void setCallerusername(String callerusername) {
        this.callerusername = callerusername;
    }

    public String getCallernumber() {
        return callernumber;
    }

    public void setCallernumber(String callernumber) {
        this.callernumber = callernumber;
    }

    public String getCallerlogotype() {
        return callerlogotype;
    }

    public void setCallerlogotype(String callerlogotype) {
        this.callerlogotype = callerlogotype;
    }

    public String getCallerlogo() {
        return callerlogo;
    }

    public void setCallerlogo(String callerlogo) {
        this.callerlogo = callerlogo;
    }

    public String getCalleduserid() {
        return calleduserid;
    }

    public void setCalleduserid(String calleduserid) {
        this.calleduserid = calleduserid;
    }

    public String getCalledusername() {
        return calledusername;
    }

    public void setCalledusername(String calledusername) {
        this.calledusername = calledusername;
    }

    public String getCallednumber() {
        return callednumber;
    }

    public void setCallednumber(String callednumber) {
        this.callednumber = callednumber;
    }

    public String getCalledlogotype() {
        return calledlogotype;
    }

    public void setCalledlogotype(String calledlogotype) {
        this.calledlogotype = calledlogotype;
    }

    public String getCalledlogo() {
        return calledlogo;
    }

    public void setCalledlogo(String calledlogo) {
        this.calledlogo = calledlogo;
    }

    public String getTalkid() {
        return talkid;
    }

    public void setTalkid(String talkid) {
        this.talkid = talkid;
    }

    public String getCalltime() {
        return calltime;
    }

    public void setCalltime(String calltime) {
        this.calltime = calltime;
    }
}
