package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's EMChatManager: login and logout, the logged-in user, its
 * nick name, its conversations, sending text messages and read receipts.
 *
 * The Easemob chat server can't be reached, so this keeps everything in memory for the life of
 * the process: the logged-in user, and every user's conversations. A sent message lands in the
 * sender's conversation and, as a received message, in the receiver's; whoever logs in next as
 * the receiver finds it there. Callbacks run on the calling thread.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** null while nobody is logged in. */
	private String currentUser;
	/** Conversations by owner, then by the other user. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Logs the user in. There is no chat server to check the password against, so any user
	 * name with a password is accepted; an empty one fails.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.trim().length() == 0) {
			callback.onError(EMError.INVALID_USER_NAME, "用户名不能为空");
			return;
		}
		if (password == null || password.length() == 0) {
			callback.onError(EMError.INVALID_PASSWORD, "密码不能为空");
			return;
		}
		synchronized (this) {
			currentUser = username.trim();
		}
		callback.onSuccess();
	}

	/** The logged-in user's name, or "" while nobody is logged in. */
	public synchronized String getCurrentUser() {
		return currentUser == null ? "" : currentUser;
	}

	/**
	 * Makes the logged-in user's conversations available. They are already held in memory here,
	 * so there is nothing to read.
	 */
	public void loadAllConversations() {
	}

	/** Takes the logged-in user's nick name; false while nobody is logged in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		// The nick argument is ignored here and only the login state is reported; the SDK sends
		// the nick to the chat server as the name shown in push notifications.
		return currentUser != null;
	}

	/** The conversation of the logged-in user with the given user, created when new. */
	public synchronized EMConversation getConversation(String username) {
		return conversationOf(getCurrentUser(), username);
	}

	private EMConversation conversationOf(String owner, String username) {
		Map<String, EMConversation> byUser = conversations.get(owner);
		if (byUser == null) {
			byUser = new HashMap<String, EMConversation>();
			conversations.put(owner, byUser);
		}
		EMConversation conversation = byUser.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			byUser.put(username, conversation);
		}
		return conversation;
	}

	/**
	 * Sends a message from the logged-in user: it is added to the conversation with its
	 * receiver, and a received copy to the receiver's conversation with the sender. The message
	 * ends in SUCCESS, or in FAIL when nobody is logged in or it has no receiver or body; both
	 * the message's status callback and the given callback are told.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		int errorCode = 0;
		String error = null;
		synchronized (this) {
			message.status = EMMessage.Status.INPROGRESS;
			if (currentUser == null) {
				errorCode = EMError.USER_NOT_LOGIN;
				error = "未登录";
			} else if (message.getTo() == null || message.getTo().length() == 0 || message.getBody() == null) {
				errorCode = EMError.MESSAGE_INVALID;
				error = "消息内容不完整";
			} else {
				message.from = currentUser;
				conversationOf(currentUser, message.getTo()).addMessage(message);
				conversationOf(message.getTo(), currentUser).addMessage(message.copyForReceiver());
				message.status = EMMessage.Status.SUCCESS;
			}
			if (error != null) {
				message.status = EMMessage.Status.FAIL;
			}
		}
		EMCallBack statusCallback = message.messageStatusCallBack;
		if (error == null) {
			if (statusCallback != null) {
				statusCallback.onSuccess();
			}
			if (callback != null) {
				callback.onSuccess();
			}
		} else {
			if (statusCallback != null) {
				statusCallback.onError(errorCode, error);
			}
			if (callback != null) {
				callback.onError(errorCode, error);
			}
		}
	}

	/**
	 * Sends the read receipt for a message the logged-in user received from username: the
	 * sender's copy of the message is marked acknowledged.
	 */
	public synchronized void ackMessageRead(String username, String messageId) throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException(EMError.USER_NOT_LOGIN, "未登录");
		}
		EMMessage sent = conversationOf(username, currentUser).getMessage(messageId);
		if (sent != null) {
			sent.isAcked = true;
		}
	}

	/** Logs the logged-in user out; the conversations stay for the next login. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// unbindDeviceToken is ignored here; in the SDK it decides whether the device is also
		// unbound from push notifications.
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
