/*
 * Holds one grade of the question form, with the subjects offered under it.
 */
package com.cyvenor.teacher.model;

import java.util.ArrayList;

/**
 * One grade offered for questions, with the subjects (item) that can be picked under it. id
 * is also used as a view id, so it must parse as an int.
 */
public class AskGradeSubjectData {

    /**
     * id : string
     * name : string
     * item : ArrayList<CourseData>
     */

    String id;
    String name;
    ArrayList<CourseData> item;

    /**
     * For example, "12" becomes view id 12.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * This is null when the reply has no item list.
     */
    public ArrayList<CourseData> getItem() {
        return item;
    }
}
