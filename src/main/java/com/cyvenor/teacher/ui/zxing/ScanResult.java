/*
 * Reads a scan result and, when the text after the first "<**>" starts with "bj", "xs" or "yh",
 * opens the matching detail page with the rest as its id.
 */
package com.cyvenor.teacher.ui.zxing;

import android.app.Activity;
import android.content.Intent;

/**
 * 扫码结果（CaptureActivity 返回的 "result"）：二维码内容是下载地址加 "<**>"、类型和编号
 * （bj 班级、xs 学生、yh 用户，见 ClassDeatailFragment、UserStudentsManagementActivity、MyBarCodeActivity），
 * 按类型打开班级、学生或用户的详情页。
 */
public class ScanResult {

	private static final String MARK = "<**>";

	public static void open(Activity activity, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		String result = data.getStringExtra("result");
		if (result == null || result.indexOf(MARK) < 0) {
			return;
		}
		// Example: "...<**>bj12" opens ClassZxingActivity with "12". Unknown prefixes open
		// nothing.
		String code = result.substring(result.indexOf(MARK) + MARK.length());
		if (code.startsWith("bj")) {
			activity.startActivity(ClassZxingActivity.getIntent(activity, code.substring(2)));
		} else if (code.startsWith("xs")) {
			activity.startActivity(StudentsZxingActivity.getIntent(activity, code.substring(2)));
		} else if (code.startsWith("yh")) {
			activity.startActivity(UserZxingActivity.getIntent(activity, code.substring(2), UserZxingActivity.type_1));
		}
	}
}
