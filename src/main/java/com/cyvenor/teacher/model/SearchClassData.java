/*
 * Holds one class search result as fourteen string fields. They cover the user id, scid and
 * scareaid, the class id, names and code, the grader id and name, the teacher name, isinsert, the
 * join time and state. Every accessor only reads or writes its own field, so values stay exactly
 * as received and any field never set is null. The class implements Serializable, and because all
 * fields are Strings the whole object can go through Java serialization.
 */
package com.cyvenor.teacher.model;

import java.io.Serializable;

public class SearchClassData implements Serializable {


    String userid;

    String scid;

    String scareaid;

    String classid;

    String classname;

    String teachername;

    /**
     * isinsert is a string, not a boolean, so compare it by its text value rather than treating it
     * as a flag.
     */
    String isinsert;

    /**
     * jointime is stored unparsed; no date format is enforced here.
     */
    String jointime;

    String classshortname;

    String classename;

    /**
     * graderid and gradername are independent strings: setting one never updates the other, so
     * callers must keep the pair consistent.
     */
    String graderid;

    String gradername;

    String classcode;

    /**
     * state is kept as free text with no range checks.
     */
    String state;

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getGradername() {
        return gradername;
    }

    public void setGradername(String gradername) {
        this.gradername = gradername;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getGraderid() {
        return graderid;
    }

    public void setGraderid(String graderid) {
        this.graderid = graderid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClasscode() {
        return classcode;
    }

    public void setClasscode(String classcode) {
        this.classcode = classcode;
    }

    public String getClassshortname() {
        return classshortname;
    }

    public void setClassshortname(String classshortname) {
        this.classshortname = classshortname;
    }

    public String getClassename() {
        return classename;
    }

    public void setClassename(String classename) {
        this.classename = classename;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getScareaid() {
        return scareaid;
    }

    public void setScareaid(String scareaid) {
        this.scareaid = scareaid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIsinsert() {
        return isinsert;
    }

    public void setIsinsert(String isinsert) {
        this.isinsert = isinsert;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getJointime() {
        return jointime;
    }

    public void setJointime(String jointime) {
        this.jointime = jointime;
    }
}
