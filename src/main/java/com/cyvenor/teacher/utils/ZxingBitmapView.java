/*
 * Turns a string into a QR code bitmap with EncodingHandler. It returns null for an empty string
 * or when encoding throws a WriterException; className must not be null.
 */
package com.cyvenor.teacher.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

public class ZxingBitmapView {
    public static Bitmap getCodeImg(Context context, String className) {
        Bitmap qrCodeBitmap = null;
        if (!className.equals("")) {
            try {
                qrCodeBitmap = EncodingHandler.createQRCode(className, 500);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return qrCodeBitmap;
    }
}
