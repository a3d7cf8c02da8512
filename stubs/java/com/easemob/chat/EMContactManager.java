package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Easemob chat SDK's EMContactManager: each user's contact list.
 *
 * The chat server can't be reached and nobody else is there to accept a friend request, so
 * addContact makes the two users contacts of each other at once. The lists live in memory for
 * the life of the process.
 */
public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	/** Contact names by user, in the order they were added. */
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	private EMContactListener contactListener;

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	/** The listener told about new contacts of the logged-in user. */
	public synchronized void setContactListener(EMContactListener listener) {
		this.contactListener = listener;
	}

	/**
	 * Adds toAddUsername to the logged-in user's contacts (and the logged-in user to theirs).
	 * reason is the request text the other user would read.
	 */
	public void addContact(String toAddUsername, String reason) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me.length() == 0) {
			throw new EaseMobException(EMError.USER_NOT_LOGIN, "未登录");
		}
		if (toAddUsername == null || toAddUsername.length() == 0) {
			throw new EaseMobException(EMError.INVALID_USER_NAME, "用户名不能为空");
		}
		if (toAddUsername.equals(me)) {
			throw new EaseMobException(EMError.INVALID_USER_NAME, "不能添加自己为好友");
		}
		EMContactListener listener;
		synchronized (this) {
			contactsOf(me).add(toAddUsername);
			contactsOf(toAddUsername).add(me);
			listener = contactListener;
		}
		if (listener != null) {
			listener.onContactAdded(Collections.singletonList(toAddUsername));
		}
	}

	/** The logged-in user's contacts. */
	public synchronized List<String> getContactUserNames() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me.length() == 0) {
			throw new EaseMobException(EMError.USER_NOT_LOGIN, "未登录");
		}
		return new ArrayList<String>(contactsOf(me));
	}

	private Set<String> contactsOf(String username) {
		Set<String> set = contacts.get(username);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(username, set);
		}
		return set;
	}
}
