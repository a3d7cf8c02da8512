/*
 * Read-only level entry with getters only; a picker lists startitle and keeps id for the request.
 */
package com.cyvenor.teacher.model;

/**
 * One teacher star level a question can ask for, with its price.
 */
public class TeacherLevelData {

    /**
     * id : string
     * startitle : string
     * price : string
     */

    String id;
    String startitle;
    /**
     * price is text, so it must be parsed before any sum.
     */
    String price;

    public String getId() {
        return id;
    }

    public String getStartitle() {
        return startitle;
    }

    public String getPrice() {
        return price;
    }
}
