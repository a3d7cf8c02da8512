package com.cyvenor.teacher.model;

/**
 * Reply body of a student's join-class request. Only the reply code and message are read, so no
 * key is kept.
 */
public class UserAddClassResultData {
}
