/*
 * Holds one praising user, read only.
 */
package com.cyvenor.teacher.model;

/**
 * One user who praised a posted item.
 */
public class InfoPraiseuser {

    /**
     * userid : string
     * username : string
     * logo : string
     * logotype : string
     * basepic : string
     */

    String userid;
    String username;
    /**
     * logo is read together with logotype, as for the poster of an item.
     */
    String logo;
    String logotype;
    String basepic;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogotype() {
        return logotype;
    }

    public String getBasepic() {
        return basepic;
    }
}
