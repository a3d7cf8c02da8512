/*
 * Holds one rule entry as three strings, setid, money and integal, so callers must parse money or
 * integal themselves before comparing them or doing arithmetic.
 */
package com.cyvenor.teacher.model;

public class DouRulesData {

    /**
     * setid : string
     * money : string
     * integal : string
     */

    String setid;
    String money;
    String integal;

    public String getSetid() {
        return setid;
    }

    public void setSetid(String setid) {
        this.setid = setid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIntegal() {
        return integal;
    }

    public void setIntegal(String integal) {
        this.integal = integal;
    }
}
