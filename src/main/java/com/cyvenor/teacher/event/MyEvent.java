/*
 * Carries one integer type code, normally one of the named constants below, so a single event
 * class can stand for several different outcomes. Every construction is logged through LogUtil,
 * and the code can be changed later through setType.
 */
package com.cyvenor.teacher.event;

import com.cyvenor.teacher.utils.LogUtil;

public class MyEvent {
	
	// 切換成功
	public static final int SWITCH_SUCCESS = 1;
	// 添加请假条成功
	public static final int ADDLEAVE_SUCCESS = 2;
	// 添加动态成功
	public static final int ADDDYNAMIC_SUCCESS = 3;
	// 修改用户信息成功
	public static final int CLASS_USER_EDIT = 4;
	// 修改Class成功
	public static final int CLASS_TEACHER_EDIT = 5;
	// 作业班级学生
	public static final int CALSS_ZUE_YE = 6;
	// 通知班级学生
	public static final int CALSS_NOTICE = 7;
	// 老師添加答案成功
	public static final int TEACHER_ADD_ANSWER_SUCCESS = 8;
	// 用戶設置答案是否是最佳答案
	public static final int USER_SET_ANSWER_GOOD = 9;
	// 用戶提问成功
	public static final int USER_ADD_ASK_SUCCESS = 10;
	// 老师抢答成功
	public static final int TEACHER_GRAB_SUCCESS = 11;
	
	
	int type;
	
	/**
	 * 传进Type
	 * @param type
	 */
	public MyEvent(int type) {
		// The code is logged before it is stored, so every event instance leaves a log entry
		// tagged with its type.
		LogUtil.e("devuser--new-MyEvent", "" + type);
		this.type = type;
	}
	
	/**
	 * 类型
	 * @return
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * 设置自己的类型
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}
	
}
