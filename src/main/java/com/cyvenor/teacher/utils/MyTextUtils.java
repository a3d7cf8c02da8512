/*
 * Small string helpers for blank checks, comma-joined ID lists and splitting message bodies. The
 * ID helpers drop blank items, while the message splitter keeps every field position so the fields
 * can be read by index.
 */
package com.cyvenor.teacher.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空，逗号分隔的编号串与列表互转，消息正文按 "<##>" 拆分
 */
public class MyTextUtils {

	/** 编号之间的分隔符（文件编号、班级编号等） */
	private static final String SEPARATOR = ",";

	/** 系统消息正文中各字段之间的分隔符 */
	private static final String DATA_SEPARATOR = "<##>";

	/**
	 * null、空串或只有空白时返回 true
	 */
	public static boolean isNullorEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 列表用逗号连成一个字符串，列表为空时返回 ""
	 */
	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String item : list) {
				if (sb.length() > 0) {
					sb.append(SEPARATOR);
				}
				sb.append(item);
			}
		}
		return sb.toString();
	}

	/**
	 * 逗号分隔的字符串拆成列表，去掉空项
	 */
	public static List<String> StringtoList(String str) {
		List<String> list = new ArrayList<String>();
		if (isNullorEmpty(str)) {
			return list;
		}
		// split drops trailing empty pieces, and blank items are skipped here. So "a, ,b," becomes
		// [a, b], with each item trimmed.
		for (String item : str.split(SEPARATOR)) {
			if (!isNullorEmpty(item)) {
				list.add(item.trim());
			}
		}
		return list;
	}

	/**
	 * 按 "<##>" 拆分消息正文，保留每个位置（包括空字段）
	 */
	public static List<String> StringtoListdata(String str) {
		List<String> list = new ArrayList<String>();
		if (str == null) {
			return list;
		}
		// Pattern.quote makes the separator match literally, and the limit of -1 keeps trailing
		// empty fields. So "a<##><##>" gives ["a", "", ""], and "" gives [""].
		for (String item : str.split(Pattern.quote(DATA_SEPARATOR), -1)) {
			list.add(item);
		}
		return list;
	}
}
