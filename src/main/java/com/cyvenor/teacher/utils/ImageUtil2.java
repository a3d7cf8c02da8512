/*
 * Prepares images for upload and saves them as temporary JPEG files. First the image bounds are
 * read, and a power-of-two sample size is picked that fits both size limits. The image is then
 * decoded at that size, and the JPEG quality is lowered in steps toward the byte limit. The bytes
 * are written to a new file in the temp directory. Any failure along the way returns the source
 * file unchanged, so callers always get a file to upload.
 */
package com.cyvenor.teacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传图片前的处理：缩小、压缩后存成临时 jpg 文件
 */
public class ImageUtil2 {

	/** 压缩后图片的长边、短边上限（px） */
	private static final int MAX_LONG_SIDE = 800;
	private static final int MAX_SHORT_SIDE = 480;

	/** 压缩后文件大小上限 */
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * 按尺寸缩小并压缩到 100KB 以内，存为临时 jpg 文件。
	 * 图片无法解码或保存失败时返回原文件。
	 *
	 * @param srcPath 本地图片路径
	 * @return 要上传的文件
	 */
	public static File getimage(String srcPath) {
		// A null path becomes an empty path, so each fallback return still gives a non-null File.
		File src = new File(srcPath == null ? "" : srcPath);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass only fills outWidth and outHeight and allocates no pixels. Those values
			// are -1 or 0 when the file can't be decoded, which the check below catches.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			int w = options.outWidth;
			int h = options.outHeight;
			if (w <= 0 || h <= 0) {
				return src;
			}
			int longSide = Math.max(w, h);
			int shortSide = Math.min(w, h);
			int inSampleSize = 1;
			// Keeps doubling until both sides fit. For 3000x2000, sample 4 gives 750x500, and 500
			// is still over 480, so sample 8 gives 375x250.
			while (longSide / inSampleSize > MAX_LONG_SIDE || shortSide / inSampleSize > MAX_SHORT_SIDE) {
				inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
			if (bitmap == null) {
				return src;
			}
			byte[] data = compressImage(bitmap);
			// Pixel memory is released as soon as the JPEG bytes exist, before the file is
			// written.
			bitmap.recycle();
			File file = createTempFile();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return src;
		}
	}

	/**
	 * 图片按 jpg 保存为临时文件（头像、动态封面裁剪后上传）
	 *
	 * @param bitmap 图片
	 * @return 保存的文件
	 * @throws IOException 保存失败
	 */
	public static File saveBitmapFile(Bitmap bitmap) throws IOException {
		File file = createTempFile();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * jpg 质量从 100 逐步降低，直到不超过 100KB（质量最低 10）
	 */
	private static byte[] compressImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// There are at most nine retries (quality 90 down to 10), so the result can still exceed
		// MAX_BYTES at quality 10.
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	/**
	 * 应用的临时目录（Android 上 java.io.tmpdir 即应用的 cache 目录）下新建文件
	 */
	private static File createTempFile() throws IOException {
		File dir = new File(System.getProperty("java.io.tmpdir"));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Each call makes a uniquely named file, and nothing here deletes it.
		return File.createTempFile("upload_", ".jpg", dir);
	}
}
