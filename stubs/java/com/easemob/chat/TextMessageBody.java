package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's TextMessageBody: the text of a text message.
 */
public class TextMessageBody extends MessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The text itself. EaseChatRowText splits this string on "<##>" to find the fields of an app
	 * message, so it carries no wrapping around the text.
	 */
	@Override
	public String toString() {
		return message;
	}
}
