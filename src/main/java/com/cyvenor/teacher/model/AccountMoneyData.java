/*
 * Holds two money values, freezemoney and money, as plain strings with a getter and setter each;
 * nothing here parses them or does arithmetic.
 */
package com.cyvenor.teacher.model;

public class AccountMoneyData {

    /**
     * freezemoney : string
     * money : string
     */

    String freezemoney;
    String money;

    public String getFreezemoney() {
        return freezemoney;
    }

    public void setFreezemoney(String freezemoney) {
        this.freezemoney = freezemoney;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }





}
