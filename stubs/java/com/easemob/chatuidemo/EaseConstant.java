package com.easemob.chatuidemo;

/**
 * Stand-in for EaseUI's EaseConstant (the Easemob chat UI kit): the intent extra names of the
 * chat screen. HuanXinConstant extends it with the app's own names.
 */
public class EaseConstant {

	/** Extra of ChatActivity: the user to chat with. */
	public static final String EXTRA_USER_ID = "userId";
}
