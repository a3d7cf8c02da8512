/*
 * Drops errorCode, which the SDK's exception keeps.
 */
package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK's EaseMobException: thrown by the synchronous SDK calls
 * (adding a contact, reading the contact list, sending a read receipt) when they fail.
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(int errorCode, String message) {
		super(message);
	}
}
