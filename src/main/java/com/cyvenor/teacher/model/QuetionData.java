/*
 * Holds one questionnaire entry for the lists. It is read only, through getters.
 */
package com.cyvenor.teacher.model;

/**
 * One questionnaire in the questionnaire lists; url is the page that is opened.
 */
public class QuetionData {

    /**
     * url : string
     * title : string
     * createusername : string
     * logo : string
     * logotype : string
     * num : string
     */

    String url;
    String title;
    String createusername;
    /**
     * logo is read together with logotype, which tells how the creator's logo value is used.
     */
    String logo;
    String logotype;
    /**
     * num is a count kept as text, shown exactly as received.
     */
    String num;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateusername() {
        return createusername;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogotype() {
        return logotype;
    }

    public String getNum() {
        return num;
    }
}
