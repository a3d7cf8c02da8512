package com.easemob.chatuidemo.domain;

/**
 * Stand-in for EaseUI's EaseUser (the Easemob chat UI kit): a contact of the logged-in user as
 * the app keeps it locally: chat user name (the app's user id), avatar URL, nick name, avatar
 * type and mobile number.
 */
public class EaseUser {

	private String username;
	private String avatar;
	private String nick;
	private String logotype;
	private String mobile;

	/** A contact known only by its chat user name; the nick is the user name. */
	public EaseUser(String username) {
		this(username, "", username, "", "");
	}

	public EaseUser(String username, String avatar, String nick, String logotype, String mobile) {
		this.username = username;
		this.avatar = avatar;
		this.nick = nick;
		this.logotype = logotype;
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNick() {
		return nick;
	}

	public String getLogotype() {
		return logotype;
	}

	public void setLogotype(String logotype) {
		this.logotype = logotype;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
