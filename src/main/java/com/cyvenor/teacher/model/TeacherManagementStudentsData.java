/*
 * Read-only student record with getters only. It implements Serializable and all nine fields are
 * Strings, so the whole object can be put in an Intent extra and read back on the next screen.
 * studentstate and indexname are the fields the list screens use to filter and group students.
 */
package com.cyvenor.teacher.model;

import java.io.Serializable;

/**
 * One student of a class. studentstate is 1 通过, 2 待审核, 3 未通过, 0 删除; indexname is the
 * sort letter used for the alphabet index (see PinyinComparator_ClassMember). Serializable because
 * it is passed in an Intent bundle.
 */
public class TeacherManagementStudentsData implements Serializable {

    /**
     * studentid : string
     * studentname : string
     * studentsex : string
     * studentbirthday : string
     * studentstate : string
     * classid : string
     * logo : string
     * logotype : string
     * indexname : string
     */

    String studentid;
    String studentname;
    String studentsex;
    String studentbirthday;
    /**
     * Held as text, so a filter must compare against "1", "2", "3" or "0" as strings.
     */
    String studentstate;
    String classid;
    String logo;
    String logotype;
    /**
     * A single sort letter per student; students with the same letter end up next to each other
     * after sorting.
     */
    String indexname;

    public String getStudentid() {
        return studentid;
    }

    public String getStudentname() {
        return studentname;
    }

    public String getStudentsex() {
        return studentsex;
    }

    public String getStudentbirthday() {
        return studentbirthday;
    }

    public String getStudentstate() {
        return studentstate;
    }

    public String getClassid() {
        return classid;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogotype() {
        return logotype;
    }

    public String getIndexname() {
        return indexname;
    }
}
