/*
 * Holds one answer. The server fields are read through getters, and only accepttype, finish and
 * guoQi can be changed.
 */
package com.cyvenor.teacher.model;

/**
 * One answer to a question. finish and guoQi are not sent by the server: the detail screens set
 * them on every answer from the question's paystate and isgq before the list is drawn.
 */
public class AnserData {

    /**
     * id : string
     * proid : string
     * username : string
     * logo : string
     * logotype : string
     * scontent : string
     * pic : string
     * jointime : string
     * accepttype : string
     */

    String id;
    String proid;
    String username;
    /**
     * logo is read together with logotype, which tells how the logo value is used.
     */
    String logo;
    String logotype;
    String scontent;
    String pic;
    String jointime;
    String accepttype;
    /**
     * Both flags start as false, so an answer that the screens have not yet set looks unfinished
     * and not expired.
     */
    boolean finish;
    boolean guoQi;

    public String getId() {
        return id;
    }

    public String getProid() {
        return proid;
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

    public String getScontent() {
        return scontent;
    }

    public String getPic() {
        return pic;
    }

    public String getJointime() {
        return jointime;
    }

    public String getAccepttype() {
        return accepttype;
    }

    /**
     * This is the only server field with a setter, so an answer's accept state can be changed on
     * the object in place.
     */
    public void setAccepttype(String accepttype) {
        this.accepttype = accepttype;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isGuoQi() {
        return guoQi;
    }

    public void setGuoQi(boolean guoQi) {
        this.guoQi = guoQi;
    }
}
