/*
 * Sorts ContactData by index name: "@" first, "#" last, and all others by String.compareTo, for
 * example "A" before "Z".
 */
package com.cyvenor.teacher.model;

import java.util.Comparator;

public class PinyinComparator_phoneMember implements Comparator<ContactData> {

    @Override
    public int compare(ContactData o1, ContactData o2) {
        // A null index name on o1 throws NullPointerException here, and this test comes first so
        // that equal "@" or "#" names give 0.
        if (o1.getIndexname().equals(o2.getIndexname())) {
            return 0;
        }
        if (o1.getIndexname().equals("@")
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
