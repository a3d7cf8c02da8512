/*
 * Read-only order or order-line record of eleven strings with getters only. The list screen reads
 * state to pick a status label, and the detail screen reads title, filepath, integral and num per
 * line. A line total such as 50 points times 2 gives 100 and needs both strings parsed first.
 */
package com.cyvenor.teacher.task;

/**
 * One order of the points shop, or one line of an order's detail. state is 0 已取消, 1 未支付,
 * 2 已支付, 3 已完成; integral is the price in points and num the quantity, as text.
 */
public class Order {

    /**
     * orderid : string
     * ordercode : string
     * productid : string
     * title : string
     * shorttitle : string
     * chrmark : string
     * filepath : string
     * integral : string
     * num : string
     * state : string
     * jointime : string
     */

    String orderid;
    /**
     * ordercode is the code shown to the user; orderid is the key used for requests.
     */
    String ordercode;
    String productid;
    String title;
    String shorttitle;
    String chrmark;
    String filepath;
    String integral;
    String num;
    /**
     * Compared as text with "0" to "3"; any other value matches none of the status labels.
     */
    String state;
    String jointime;

    public String getOrderid() {
        return orderid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public String getProductid() {
        return productid;
    }

    public String getTitle() {
        return title;
    }

    public String getShorttitle() {
        return shorttitle;
    }

    public String getChrmark() {
        return chrmark;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getIntegral() {
        return integral;
    }

    public String getNum() {
        return num;
    }

    public String getState() {
        return state;
    }

    public String getJointime() {
        return jointime;
    }
}
