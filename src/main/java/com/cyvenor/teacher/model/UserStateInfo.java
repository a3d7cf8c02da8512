/*
 * Wraps one isonline value as a string; callers compare its text themselves.
 */
package com.cyvenor.teacher.model;

public class UserStateInfo {

    /**
     * isonline : string
     */

    String isonline;

    public String getIsonline() {
        return isonline;
    }

    public void setIsonline(String isonline) {
        this.isonline = isonline;
    }
}
