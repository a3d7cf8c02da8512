/*
 * Read-only record of one child linked to a parent, with getters only; userid is the key to use
 * when opening that child.
 */
package com.cyvenor.teacher.model;

/**
 * One student linked to a parent; userid is the student's user id.
 */
public class UserStudentsManagementData {

    /**
     * userid : string
     * username : string
     * sex : string
     * birthday : string
     * relation : string
     */

    String userid;
    String username;
    String sex;
    String birthday;
    /**
     * Free-text relation of the parent to this child.
     */
    String relation;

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

    public String getRelation() {
        return relation;
    }
}
