/*
 * Holds two money limits, leastwithdraw and mostmoney, as strings.
 */
package com.cyvenor.teacher.model;

import java.io.Serializable;

/**
 * Implements Serializable so it can go through Java serialization; both fields are Strings, which
 * are serializable themselves.
 */
public class MoneyCommomData implements Serializable {

    /**
     * leastwithdraw : string
     * mostmoney : string
     */

    String leastwithdraw;
    String mostmoney;

    public String getLeastwithdraw() {
        return leastwithdraw;
    }

    public void setLeastwithdraw(String leastwithdraw) {
        this.leastwithdraw = leastwithdraw;
    }

    public String getMostmoney() {
        return mostmoney;
    }

    public void setMostmoney(String mostmoney) {
        this.mostmoney = mostmoney;
    }
}
