/*
 * Groups a nested UserInfo with three status strings: havestudent, haveclass and issign. When Gson
 * parses the reply, the userinfo JSON object becomes a UserInfo, so its keys must match UserInfo's
 * field names, such as loginpass. getUserinfo returns the stored reference rather than a copy, so
 * a change made through it is seen by every holder of this object.
 */
package com.cyvenor.teacher.model;

public class UserReData {


    /**
     * userinfo : {"msgstate":"string","isaddfriend":"string","logo":"string","username":"string","lastlogin":"string","mobile":"string","lasttype":"string","logotype":"string","loginpass":"string","jointime":"string","money":"string","integral":"string","freezemoney":"string","state":"string","sintegral":"string"}
     * havestudent : string
     * haveclass : string
     */

    UserInfo userinfo;
    String havestudent;
    String haveclass;
    String issign;

    public String getHaveclass() {
        return haveclass;
    }

    public void setHaveclass(String haveclass) {
        this.haveclass = haveclass;
    }

    public String getHavestudent() {
        return havestudent;
    }

    public void setHavestudent(String havestudent) {
        this.havestudent = havestudent;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public String getIssign() {
        return issign;
    }

    public void setIssign(String issign) {
        this.issign = issign;
    }
}
