/*
 * Holds a user's profile and account values as twenty string fields, from login name and password
 * to logo, contact details, state, login history, integral and money. Two constructors fill either
 * five fields or those same five plus sex and birthday; every other field stays null until its
 * setter runs. The loginpass field has two accessor pairs, getLoginPass/setLoginPass and
 * getLoginpass/setLoginpass, which read and write the same value. The class implements
 * Serializable, and since all fields are Strings the whole object serializes.
 */
package com.cyvenor.teacher.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    String basepic;
    String loginname;
    String username;
    String loginpass;
    String logo;
    String logotype;
    String sex;
    String birthday;
    String mobile;
    String userid;
    /**
     * msgstate and isaddfriend are strings rather than booleans, and their allowed values are not
     * checked here.
     */
    String msgstate;
    String isaddfriend;
    String state;
    String jointime;
    String lasttype;
    String lastlogin;
    String integral;
    String sintegral;
    /**
     * freezemoney and money are stored as strings, like the matching fields in AccountMoneyData,
     * so any arithmetic on them needs parsing first.
     */
    String freezemoney;
    String money;

    /**
     * Leaves sex, birthday and every other field null. The parameter order is username, logotype,
     * logo, userid, mobile, which differs from the field order, so a swapped argument lands
     * silently in the wrong field.
     */
    public UserInfo(String username, String logotype, String logo, String userid,String mobile) {
        this.username = username;
        this.logotype = logotype;
        this.logo = logo;
        this.userid = userid;
        this.mobile = mobile;
    }
   /**
    * The mobil parameter is stored in mobile; sex and birthday are added on top of the five values
    * set by the other constructor.
    */
   public UserInfo(String username, String logotype, String logo,String userid,String mobil,String sex,String birthday){
       this.username = username;
       this.logotype = logotype;
       this.logo = logo;
       this.userid = userid;
       this.mobile = mobil;
       this.sex = sex;
       this.birthday = birthday;
   }
    public String getBasepic() {
        return basepic;
    }

    public void setBasepic(String basepic) {
        this.basepic = basepic;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    /**
     * Reads the same loginpass field as getLoginpass below; the two method names differ only in
     * capitalization.
     */
    public String getLoginPass() {
        return loginpass;
    }

    /**
     * Writes loginpass, so it overwrites any value set through setLoginpass, and the reverse also
     * holds.
     */
    public void setLoginPass(String loginPass) {
        this.loginpass = loginPass;
    }


    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMsgstate() {
        return msgstate;
    }

    public void setMsgstate(String msgstate) {
        this.msgstate = msgstate;
    }

    public String getIsaddfriend() {
        return isaddfriend;
    }

    public void setIsaddfriend(String isaddfriend) {
        this.isaddfriend = isaddfriend;
    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getJointime() {
        return jointime;
    }

    public void setJointime(String jointime) {
        this.jointime = jointime;
    }

    public String getLasttype() {
        return lasttype;
    }

    public void setLasttype(String lasttype) {
        this.lasttype = lasttype;
    }

    public String getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    public String getLoginpass() {
        return loginpass;
    }

    public void setLoginpass(String loginpass) {
        this.loginpass = loginpass;
    }

    public String getLogotype() {
        return logotype;
    }

    public void setLogotype(String logotype) {
        this.logotype = logotype;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFreezemoney() {
        return freezemoney;
    }

    public void setFreezemoney(String freezemoney) {
        this.freezemoney = freezemoney;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getSintegral() {
        return sintegral;
    }

    public void setSintegral(String sintegral) {
        this.sintegral = sintegral;
    }


}
