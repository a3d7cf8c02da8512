/*
 * Read-only record of one parent, with ten string fields and getters only. Because all fields are
 * strings, a check such as parenttype against "1" must compare text, not numbers. A null relation
 * should be handled like an empty one when a label is chosen.
 */
package com.cyvenor.teacher.model;

/**
 * One parent linked to a student. relation is a free text; when it is empty, parenttype "1" is
 * the mother and anything else the father.
 */
public class TeacherManagementStudentParentsData {

    /**
     * userid : string
     * username : string
     * sex : string
     * birthday : string
     * mobile : string
     * logo : string
     * logotype : string
     * relation : string
     * parenttype : string
     * state : string
     */

    String userid;
    String username;
    String sex;
    String birthday;
    String mobile;
    /**
     * logo is kept with its logotype.
     */
    String logo;
    String logotype;
    String relation;
    String parenttype;
    /**
     * state is raw text; this class does not interpret its codes.
     */
    String state;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogotype() {
        return logotype;
    }

    public String getRelation() {
        return relation;
    }

    public String getParenttype() {
        return parenttype;
    }

    public String getState() {
        return state;
    }
}
