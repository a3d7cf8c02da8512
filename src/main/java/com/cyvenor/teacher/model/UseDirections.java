/*
 * Immutable name and url pair, set once in the constructor and never changed afterwards.
 */
package com.cyvenor.teacher.model;

/**
 * One help page in the usage directions list, built by the screen itself.
 */
public class UseDirections {

    String name;
    String url;

    public UseDirections(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
