/*
 * Holds one product of the points shop. There are no setters, so the list shows the values as they
 * were received.
 */
package com.cyvenor.teacher.model;

/**
 * One product of the points shop. integral is the price in points and kc the stock, both as
 * text; isgq "1" marks the product as no longer available.
 */
public class Goods {

    /**
     * productid : string
     * title : string
     * shorttitle : string
     * chrmark : string
     * chrcontent : string
     * filepath : string
     * integral : string
     * kc : string
     * isgq : string
     */

    String productid;
    String title;
    String shorttitle;
    String chrmark;
    String chrcontent;
    /**
     * filepath is the product's picture.
     */
    String filepath;
    /**
     * The price is text: "200" means 200 points.
     */
    String integral;
    /**
     * kc is stock as text. "0" leaves nothing to order.
     */
    String kc;
    /**
     * Any value other than "1", including null, leaves the product available.
     */
    String isgq;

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

    public String getChrcontent() {
        return chrcontent;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getIntegral() {
        return integral;
    }

    public String getKc() {
        return kc;
    }

    public String getIsgq() {
        return isgq;
    }
}
