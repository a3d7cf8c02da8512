/*
 * Holds the id of the cart entry that the order request needs.
 */
package com.cyvenor.teacher.model;

/**
 * A cart entry created before an order is placed; its detailid is passed to the order request.
 */
public class GoodsCart {

    /**
     * detailid : string
     */

    String detailid;

    public String getDetailid() {
        return detailid;
    }
}
