/*
 * Sends log messages through android.util.Log at five levels, all gated by a single DEBUG switch.
 * When DEBUG is 1 every message goes through; any other value silences all of them, because each
 * switch has no other case.
 */
package com.cyvenor.teacher.utils;

import android.util.Log;

/**
 * <p>
 * 功能描述：用来输出log日志,可以控制log开关
 * </p>
 */
public class LogUtil {
    /**
     * 设置调试状态1 为全部输出,其他值全部不输出
     */
    private static int DEBUG =   1;

    public static void d(String tag, String msg) {
        switch (DEBUG) {
            case 1:
                Log.d(tag, msg);
                break;
        }
    }

    public static void e(String tag, String msg) {
        switch (DEBUG) {
            case 1:
                Log.e(tag, msg);
                break;
        }
    }

    public static void i(String tag, String msg) {
        switch (DEBUG) {
            case 1:
                Log.i(tag, msg);
                break;
        }
    }

    public static void v(String tag, String msg) {
        switch (DEBUG) {
            case 1:
                Log.v(tag, msg);
                break;
        }
    }

    public static void w(String tag, String msg) {
        switch (DEBUG) {
            case 1:
                Log.w(tag, msg);
                break;
        }
    }

}
