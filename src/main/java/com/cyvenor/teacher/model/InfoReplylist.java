/*
 * Holds one reply under a posted item. The user* fields describe the writer and the touser* fields
 * describe the user being replied to.
 */
package com.cyvenor.teacher.model;

/**
 * One reply under a posted item. The touser* keys describe the user replied to; touserid "0"
 * means a plain comment.
 */
public class InfoReplylist {

    /**
     * replyid : string
     * infoid : string
     * userid : string
     * username : string
     * logo : string
     * logotype : string
     * basepic : string
     * touserid : string
     * tousername : string
     * touserlogo : string
     * touserlogotype : string
     * touserbasepic : string
     * scontent : string
     */

    String replyid;
    /**
     * infoid ties the reply to its item.
     */
    String infoid;
    String userid;
    String username;
    String logo;
    String logotype;
    String basepic;
    /**
     * With "0" the touser* fields have no user to describe, so only the writer is shown. Any other
     * id means a reply to that user.
     */
    String touserid;
    String tousername;
    String touserlogo;
    String touserlogotype;
    String touserbasepic;
    /**
     * scontent is the reply text.
     */
    String scontent;

    public String getReplyid() {
        return replyid;
    }

    public String getInfoid() {
        return infoid;
    }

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

    public String getTouserid() {
        return touserid;
    }

    public String getTousername() {
        return tousername;
    }

    public String getTouserlogo() {
        return touserlogo;
    }

    public String getTouserlogotype() {
        return touserlogotype;
    }

    public String getTouserbasepic() {
        return touserbasepic;
    }

    public String getScontent() {
        return scontent;
    }
}
