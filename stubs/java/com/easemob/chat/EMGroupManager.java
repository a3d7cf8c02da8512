package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's EMGroupManager. The app has no group chats: it only
 * asks for the groups to be loaded after login.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads the logged-in user's groups. No group is ever created here, so there are none. */
	public void loadAllGroups() {
	}
}
