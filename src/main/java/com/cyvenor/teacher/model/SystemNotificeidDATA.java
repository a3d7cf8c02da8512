/*
 * Read-only notification record of eight strings with getters and no setters, so only
 * reflection-based parsing or code in this package can fill it. A reader checks type first, then
 * shows either scontent or the web page given by url and urlcontent. jointime stays raw text.
 */
package com.cyvenor.teacher.model;

/**
 * One system notification. type "8" opens the text detail and "9" the web page in url;
 * urlcontent is the html of the page form.
 */
public class SystemNotificeidDATA {

    /**
     * noticeid : string
     * type : string
     * title : string
     * scontent : string
     * fileid : string
     * url : string
     * urlcontent : string
     * jointime : string
     */

    String noticeid;
    String type;
    String title;
    String scontent;
    /**
     * fileid is only carried here; nothing in this class reads it.
     */
    String fileid;
    String url;
    String urlcontent;
    String jointime;

    public String getNoticeid() {
        return noticeid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getScontent() {
        return scontent;
    }

    public String getFileid() {
        return fileid;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlcontent() {
        return urlcontent;
    }

    public String getJointime() {
        return jointime;
    }
}
