package com.cyvenor.teacher.model;

/**
 * Reply body of accepting or rejecting a teacher's request to join a class. Only the reply code
 * and message are read, so no key is kept.
 */
public class AcceptTeacherAndClassData {
}
