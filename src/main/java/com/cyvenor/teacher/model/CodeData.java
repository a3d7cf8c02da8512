package com.cyvenor.teacher.model;

/**
 * Reply body of the verification code requests. The callers read only the reply code and
 * message, so no key is kept.
 */
public class CodeData {
}
