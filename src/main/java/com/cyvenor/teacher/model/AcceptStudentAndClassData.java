package com.cyvenor.teacher.model;

/**
 * Reply body of the teacher's accept or reject of a student's request to join a class. The
 * caller only reads the reply code and message, so no key is kept.
 */
public class AcceptStudentAndClassData {
}
