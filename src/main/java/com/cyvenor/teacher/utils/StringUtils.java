/*
 * Hashes a string with MD5, treating null as an empty string, so the result is always 32 lowercase
 * hex characters.
 */
package com.cyvenor.teacher.utils;

/**
 * 字符串工具：密码加密用的 md5
 */
public class StringUtils {

	/**
	 * 字符串的 MD5，32 位小写十六进制；null 当作 ""
	 */
	public static String md5(String str) {
		if (str == null) {
			str = "";
		}
		return MD5.toMD5(str);
	}
}
