/*
 * Decodes a local image at a reduced size for preview. The bounds are read first, and the sample
 * size is then the largest power of two that keeps both sides at or above the requested size.
 */
package com.cyvenor.teacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片预览：按尺寸缩小读取本地图片，避免整张大图占用内存
 */
public class ImageUtils {

	/**
	 * 读取本地图片，宽高都缩到不小于 size 的最小采样倍数
	 *
	 * @param path 图片路径
	 * @param size 需要的最短边（px）
	 * @return 图片，路径为空或无法解码时为 null
	 */
	public static Bitmap getSampledBitmapFromFile(String path, int size) {
		if (MyTextUtils.isNullorEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(int width, int height, int size) {
		int inSampleSize = 1;
		// With a non-positive size or unreadable bounds, the image is decoded at full size.
		if (size <= 0 || width <= 0 || height <= 0) {
			return inSampleSize;
		}
		// For 4000x3000 and size 1000, sample 2 gives 2000x1500, which passes. Sample 4 would give
		// 750 for the height, so the loop stops at 2.
		while (width / (inSampleSize * 2) >= size && height / (inSampleSize * 2) >= size) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
