/*
 * These shared string keys extend EaseConstant, so code can reach both this set and the inherited
 * constants through one class name. Their values are matched as literal strings, so renaming a
 * value changes what it matches.
 */
package com.cyvenor.teacher.ui;

import com.easemob.chatuidemo.EaseConstant;

public class HuanXinConstant extends EaseConstant{
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String CHAT_ROOM = "item_chatroom";	
	public static final String CHAT_ROBOT = "item_robots";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	public static final String ACTION_GROUP_CHANAGED="action_group_changed";
	
	public static final String ACTION_CONTACT_CHANAGED="action_contact_changed";
	
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	public static final String OFF_LINE = "off_line";

}
