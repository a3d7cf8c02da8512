/*
 * Holds one class entry for the class lists and spinners. Every field is text, and there is no
 * setter, so the values change only through parsing or the constructor.
 */
package com.cyvenor.teacher.model;

import java.io.Serializable;

/**
 * A class as listed for a user. classename is the name shown on screen. type "1" is a class
 * the teacher may edit or delete; other types are a request to teach in a class, whose state is
 * 1 正常, 2 待审核, 3 未通过, 0 删除. Serializable because screens pass it in an Intent bundle.
 */
public class ClassData implements Serializable {

    /**
     * classid : string
     * classname : string
     * classename : string
     * graderid : string
     * gradername : string
     * courseid : string
     * coursename : string
     * teachername : string
     * studentid : string
     * type : string
     * state : string
     */

    String classid;
    String classname;
    /**
     * classename is the name shown, and classname is a separate field.
     */
    String classename;
    String graderid;
    String gradername;
    String courseid;
    String coursename;
    String teachername;
    String studentid;
    /**
     * Only "1" grants editing and deleting. Every other value, including null, is treated as a
     * teaching request.
     */
    String type;
    /**
     * state is read only for request entries, that is, entries whose type is not "1".
     */
    String state;

    /**
     * Placeholder row for a class spinner; only the shown name is set.
     */
    public ClassData(String classename) {
        // Every other getter returns null for a row built this way. This is the only constructor,
        // so there is no no-arg one.
        this.classename = classename;
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getClassename() {
        return classename;
    }

    public String getGraderid() {
        return graderid;
    }

    public String getGradername() {
        return gradername;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getStudentid() {
        return studentid;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }
}
