/*
 * Holds the posting reply, with the new question's id.
 */
package com.cyvenor.teacher.model;

/**
 * Reply of posting a question: proid is the new question's id, used for paying it.
 */
public class OrderData {

    /**
     * proid : string
     */

    String proid;

    public String getProid() {
        return proid;
    }
}
