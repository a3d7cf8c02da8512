/*
 * Mutable pair of an int drawable id and a text label, set through setters and read back through
 * matching getters.
 */
package com.cyvenor.teacher.model;

/**
 * One tile of the school grid: a drawable resource id and its label.
 */
public class SchoolGrid {

    /**
     * An int resource id, not a URL string, so it goes straight to an image view's resource
     * setter.
     */
    int imageUrl;
    String text;

    public int getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(int imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
