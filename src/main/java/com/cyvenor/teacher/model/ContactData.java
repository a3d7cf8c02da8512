/*
 * Holds one contact with setters for every field. The screen fills it from the phone book instead
 * of from a server reply.
 */
package com.cyvenor.teacher.model;

import java.io.Serializable;

/**
 * A phone-book contact shown in the contact screens. indexname is the sort letter of the name
 * ("@" sorts first and "#" last, see PinyinComparator_phoneMember). Serializable because it is
 * passed in an Intent bundle.
 */
public class ContactData implements Serializable {

    String name;
    String number;
    /**
     * For example, a name starting with a letter is filed under that letter. "@" puts the entry
     * before A, and "#" puts it after Z.
     */
    String indexname;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIndexname() {
        return indexname;
    }

    public void setIndexname(String indexname) {
        this.indexname = indexname;
    }
}
