/*
 * Holds the points balance reply, with its single value.
 */
package com.cyvenor.teacher.model;

/**
 * A user's points (云豆) balance, as text.
 */
public class DougetMoneyById {

    /**
     * integral : string
     */

    String integral;

    public String getIntegral() {
        return integral;
    }
}
