/*
 * Shows a short toast, and does nothing when no context is given.
 */
package com.cyvenor.teacher.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面小工具
 */
public class Utility {

	/**
	 * 短时间显示一条提示
	 */
	public static void showToast(Context context, String message) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
