package com.cyvenor.teacher.model;

/**
 * Reply body of a teacher's join-class or change-course request. Only the reply code and
 * message are read, so no key is kept.
 */
public class TeacherAddClassResultData {
}
