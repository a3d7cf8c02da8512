package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.UUID;

/**
 * Stand-in for the Easemob chat SDK's EMMessage: one one-to-one chat message with its
 * direction, send status and read-receipt flag, as the chat rows read them.
 */
public class EMMessage {

	public enum Type {
		/**
		 * Only TXT exists here; the SDK also has image, voice, video, location, file and command
		 * types.
		 */
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** Send status of a message: CREATE before sending, INPROGRESS while sending, then SUCCESS or FAIL. */
	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		/**
		 * Only one-to-one Chat exists here; the SDK also has GroupChat and ChatRoom.
		 */
		Chat
	}

	public Direct direct;
	public Status status = Status.CREATE;
	/** Set once the receiver has read the message (read receipt). */
	public boolean isAcked = false;

	Type type;
	ChatType chatType = ChatType.Chat;
	String msgId;
	String from;
	String to;
	long msgTime;
	MessageBody body;
	transient EMCallBack messageStatusCallBack;

	EMMessage(Type type) {
		this.type = type;
	}

	/**
	 * A new outgoing message from the logged-in user. Add a body and a receiver (setReceipt),
	 * then hand it to EMChatManager.sendMessage.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		message.msgId = UUID.randomUUID().toString();
		message.msgTime = System.currentTimeMillis();
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The copy that lands in the receiver's conversation. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		copy.chatType = chatType;
		copy.msgId = msgId;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		return copy;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** Sets the receiver of an outgoing message. */
	public void setReceipt(String username) {
		this.to = username;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isAcked() {
		return isAcked;
	}

	/** Told about the outcome when this message is sent. */
	public void setMessageStatusCallback(EMCallBack callback) {
		this.messageStatusCallBack = callback;
	}
}
