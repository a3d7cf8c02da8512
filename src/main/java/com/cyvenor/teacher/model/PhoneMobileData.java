/*
 * Holds one service contact that the app will write to the phone book.
 */
package com.cyvenor.teacher.model;

/**
 * One service number of the school that the app writes into the phone contacts: the contact's
 * name and its mobile number.
 */
public class PhoneMobileData {

    /**
     * name : string
     * mobile : string
     */

    String name;
    /**
     * mobile is the number stored with that contact name.
     */
    String mobile;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
