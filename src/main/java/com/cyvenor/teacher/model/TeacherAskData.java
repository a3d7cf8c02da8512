/*
 * Holds one question entry as strings: label, time, question URL, the asker's logo, logotype and
 * username, the answer count and the price. The only constructor takes all eight values, so there
 * is no empty constructor and every field is assigned at creation, though any argument may be
 * null. Setters can replace single values afterwards.
 */
package com.cyvenor.teacher.model;

public class TeacherAskData {
    String label;
    String time;
    String questionUrl;
    String logo;
    String logotype;
    String username;
    /**
     * answerCount and price are strings, so sorting or summing them needs parsing first; as text,
     * "10" sorts before "9".
     */
    String answerCount;
    String price;

    public TeacherAskData(String label, String time, String questionUrl, String logo, String logotype, String username, String answerCount, String price) {
        // Each parameter goes to the field of the same name, so the order of these assignments
        // does not matter.
        this.time = time;
        this.label = label;
        this.questionUrl = questionUrl;
        this.logo = logo;
        this.logotype = logotype;
        this.username = username;
        this.answerCount = answerCount;
        this.price = price;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogotype() {
        return logotype;
    }

    public void setLogotype(String logotype) {
        this.logotype = logotype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(String answerCount) {
        this.answerCount = answerCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
