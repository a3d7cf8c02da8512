/*
 * Read-only banner entry: both strings have getters only, so only reflection or code in this
 * package can fill them.
 */
package com.cyvenor.teacher.model;

/**
 * One picture of the start-page banner; logotype decides what the picture links to.
 */
public class StartPicListData {

    /**
     * url : string
     * logotype : string
     */

    String url;
    String logotype;

    public String getUrl() {
        return url;
    }

    public String getLogotype() {
        return logotype;
    }
}
