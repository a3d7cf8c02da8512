package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's EMError: the error codes the stand-in SDK hands to
 * EMCallBack.onError. The numbers are the stand-in's own.
 */
public class EMError {

	/** Login without a user name. */
	public static final int INVALID_USER_NAME = 101;

	/** Login without a password. */
	public static final int INVALID_PASSWORD = 102;

	/** A call that needs a logged-in user was made while nobody is logged in. */
	public static final int USER_NOT_LOGIN = 201;

	/** A message was sent without a receiver or without a body. */
	public static final int MESSAGE_INVALID = 501;
}
