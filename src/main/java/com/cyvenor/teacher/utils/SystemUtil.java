/*
 * Reads the app's own package info for version values, with fallbacks when it can't be read. It
 * also hides the soft keyboard for a given view's window.
 */
package com.cyvenor.teacher.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统信息：应用版本号、版本名；隐藏软键盘
 */
public class SystemUtil {

	/**
	 * Flags of 0 ask only for the basic fields, which include versionCode and versionName.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 应用的 versionCode，取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 应用的 versionName，取不到时为 ""
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	/**
	 * 隐藏输入框弹出的软键盘
	 */
	public static void goneKey(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The window token comes from the view, so the view must be attached to a window for
			// this to have an effect.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
