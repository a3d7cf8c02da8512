/*
 * Sorts TeacherManagementStudentsData by index name: "@" first, "#" last, and all others by
 * String.compareTo, so "@" < "B" < "#".
 */
package com.cyvenor.teacher.model;

import java.util.Comparator;

public class PinyinComparator_ClassMember implements Comparator<TeacherManagementStudentsData> {

    @Override
    public int compare(TeacherManagementStudentsData o1, TeacherManagementStudentsData o2) {
        // This test comes first so that two equal "@" or "#" names yield 0 rather than -1.
        if (o1.getIndexname().equals(o2.getIndexname())) {
            return 0;
        }
        else if (o1.getIndexname().equals("@")
                || o2.getIndexname().equals("#")) {
            return -1;
        }
        else if (o1.getIndexname().equals("#")
                || o2.getIndexname().equals("@")) {
            return 1;
        }
        else {
            return o1.getIndexname().compareTo(o2.getIndexname());
        }
    }
}
