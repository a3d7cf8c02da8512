package com.cyvenor.teacher.model;

/**
 * Reply body of a parent-student link request or its approval. Only the reply code and message
 * are read, so no key is kept.
 */
public class AgreeParentStudentData {
}
