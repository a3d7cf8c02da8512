/*
 * Wraps the single private preferences file that holds the signed-in user's data. Writes are
 * committed synchronously, so a read right after setValue sees the new value. Reads go through
 * getAll, so a key read with the "wrong" getter converts instead of throwing.
 */
package com.cyvenor.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户信息（SharedPreferences），所有键名见 SharedPreferConstants。
 * 登录、注册、绑定手机等处用 setValue 写入，UnitUtils 按同样的键名读回。
 */
public class SharedPreferUtils {

	/** 保存用户信息的 SharedPreferences 文件名，全应用只用这一个 */
	public static final String PREFER_NAME = "cyvenor_teacher";

	/**
	 * Every instance opens the same named file, so a new instance per call sees what other
	 * instances wrote.
	 */
	private SharedPreferences mPreferences;

	public SharedPreferUtils(Context context) {
		mPreferences = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存字符串，value 为 null 时删除该键
	 */
	public void setValue(String key, String value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously, unlike apply.
		editor.commit();
	}

	/**
	 * 保存布尔值（is_online、is_lasted）
	 */
	public void setValue(String key, boolean value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 读取字符串，没有保存过时返回 defValue
	 */
	public String getValue(String key, String defValue) {
		// getAll returns the raw stored object, so a boolean stored under this key comes back as
		// "true" or "false" instead of throwing ClassCastException.
		Object value = mPreferences.getAll().get(key);
		if (value == null) {
			return defValue;
		}
		return String.valueOf(value);
	}

	/**
	 * 读取布尔值，没有保存过时返回 defValue
	 */
	public boolean getValue(String key, boolean defValue) {
		Object value = mPreferences.getAll().get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			// A stored string counts as true only when it is "true" (any case) or "1". Any other
			// string gives false, not defValue. Other stored types fall through to defValue.
			return "true".equalsIgnoreCase((String) value) || "1".equals(value);
		}
		return defValue;
	}
}
