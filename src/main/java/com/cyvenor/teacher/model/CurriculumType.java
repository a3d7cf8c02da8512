/*
 * Holds one timetable kind that the screen builds itself, as an id and a label.
 */
package com.cyvenor.teacher.model;

/**
 * A timetable kind offered in the timetable screen's spinner, built by the screen itself.
 */
public class CurriculumType {

    /**
     * Both values are fixed at construction, since there are no setters.
     */
    String id;
    String name;

    public CurriculumType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
