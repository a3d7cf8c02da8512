package com.cyvenor.teacher.model;

/**
 * List item type of the notification screens. No field is read yet.
 */
public class Notification {
}
