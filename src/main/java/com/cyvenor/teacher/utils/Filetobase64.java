/*
 * Reads a whole file into memory and returns its bytes as Base64 text. The stream is opened before
 * the try block, so a missing file throws before anything is read, and any failure during reading
 * still closes the stream.
 */
package com.cyvenor.teacher.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 上传文件前把文件内容转成 Base64 文本
 */
public class Filetobase64 {

	/**
	 * 文件内容的 Base64 编码
	 *
	 * @param file 要上传的文件
	 * @return Base64 文本
	 * @throws Exception 文件不存在或读取失败
	 */
	public static String encodeBase64File(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Base64.DEFAULT wraps the output with line breaks, so the text is split over several
			// lines.
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} finally {
			in.close();
		}
	}
}
