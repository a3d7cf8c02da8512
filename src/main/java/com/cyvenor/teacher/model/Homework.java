/*
 * Holds one posted item as the lists show it: who posted it, its text and pictures, and its
 * praises and replies. Only isfinish has a setter, so marking a homework done changes the object
 * in place. The two lists are handed out directly, so the screens see any change made to them.
 */
package com.cyvenor.teacher.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One posted item: a homework, notification or class dynamic. type "8" is a system notification
 * and "9" a web page (url); fileid holds the picture ids as one list string. praiseuser and
 * replylist start empty, since the lists are read without a null check.
 */
public class Homework {

    /**
     * infoid : string
     * classid : string
     * classname : string
     * userid : string
     * username : string
     * logo : string
     * logotype : string
     * basepic : string
     * type : string
     * title : string
     * scontent : string
     * coursename : string
     * fileid : string
     * infologo : string
     * url : string
     * jointime : string
     * isfinish : string
     * ispraise : string
     * praiseuser : []
     * replylist : []
     */

    String infoid;
    String classid;
    String classname;
    String userid;
    String username;
    String logo;
    String logotype;
    String basepic;
    /**
     * Other values are ordinary posts such as homework or class dynamics. "9" items open url
     * instead of showing scontent.
     */
    String type;
    String title;
    String scontent;
    String coursename;
    /**
     * All picture ids are in this one string, so it must be split before use.
     */
    String fileid;
    String infologo;
    String url;
    String jointime;
    /**
     * This can be set locally, so a homework marked done shows that state without reloading.
     */
    String isfinish;
    /**
     * ispraise says whether the current user already praised the item. There is no setter for it.
     */
    String ispraise;
    /**
     * An item built here starts with empty lists, so size() and loops work at once.
     */
    List<InfoPraiseuser> praiseuser = new ArrayList<InfoPraiseuser>();
    List<InfoReplylist> replylist = new ArrayList<InfoReplylist>();

    public String getInfoid() {
        return infoid;
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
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

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getScontent() {
        return scontent;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getFileid() {
        return fileid;
    }

    public String getInfologo() {
        return infologo;
    }

    public String getUrl() {
        return url;
    }

    public String getJointime() {
        return jointime;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public String getIspraise() {
        return ispraise;
    }

    /**
     * This is the list object itself, not a copy.
     */
    public List<InfoPraiseuser> getPraiseuser() {
        return praiseuser;
    }

    public List<InfoReplylist> getReplylist() {
        return replylist;
    }
}
