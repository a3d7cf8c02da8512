package com.cyvenor.teacher.model;

/**
 * One row of the friend search list. The list is filled with placeholder rows and no field is
 * read yet.
 */
public class Friend {
}
