/*
 * Holds one statement line. There are no setters, so the values are only read here.
 */
package com.cyvenor.teacher.model;

/**
 * One line of the cash account statement. money is in hundredths (fen) as text; paytype "0" is
 * money going out and "1" money coming in.
 */
public class AccountDetailData {

    /**
     * scontent : string
     * jointime : string
     * paytype : string
     * money : string
     */

    String scontent;
    String jointime;
    String paytype;
    String money;

    public String getScontent() {
        return scontent;
    }

    public String getJointime() {
        return jointime;
    }

    public String getPaytype() {
        return paytype;
    }

    /**
     * The amount is text in fen: "1234" means 12.34 once divided by 100.
     */
    public String getMoney() {
        return money;
    }
}
