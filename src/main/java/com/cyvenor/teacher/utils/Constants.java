/*
 * Shared string and number constants: status and return codes, request header names and values,
 * preference-style keys for version and device data, and regular expressions for checking phone
 * numbers, Chinese text, numbers, passwords and special characters. All are static and need no
 * instance.
 */
package com.cyvenor.teacher.utils;

public class Constants {


    /**
     * The two values are the strings "0" and "1", not ints, so compare them with equals.
     */
    public static final String state_0 = "0";
    public static final String state_1 = "1";

    /**
     * This is held as a string, so callers must parse it before doing arithmetic.
     */
    public final static String maxSize = "1000000000";
    public final static int STATUS_OK = 0;
    /**
     * STATUS_OK and RETURN_SUCCESS share the value 0, so a result cannot tell which of the two it
     * came from.
     */
    public final static int RETURN_SUCCESS = 0;
    public final static int RETURN_FAILED = 1;
    public final static int RETURN_EXCEPTION = 2;

    /**
     * hearer
     */
    public static final String HEADER_CHANNEL_ID = "channel_id";
    public static final String HEADER_PRODUCT_ID = "product_id";
    public static final String HEADER_PRODUCT_ID_VALUE = "shiyunteacher";


    public static final String DESCRIPTOR = "com.umeng.share";
    public static final String system_notifice_id = "1";

    /**
     * This is the only field that is not final, so any code can flip it at run time and every
     * reader sees the change.
     */
    public static boolean is_write_mobile = true;


    public static final String PHONEREGX = "^((\\+86)|(86))?(13[0-9]|15[012356789]|18[0-9]|14[57])[0-9]{8}";
    /**
     * Only matches a string made wholly of characters in the CJK unified ideograph range; an empty
     * string fails because of the plus.
     */
    public static final String regExs = "^[\u4e00-\u9fa5]+$";    //汉字
    public static final String number = "^[0-9]+(.[0-9]*)?$";    //数字
    /**
     * Only ASCII letters and digits, at least one of them; any symbol, space or non-ASCII letter
     * fails.
     */
    public static final String password = "^[A-Za-z0-9]+$";      //密码

    // 转义字符
    /**
     * [`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]
     * spaile 转义字符都
     */
    public static final String spaile = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uFF01@#\uFFE5%\u2026\u2026&*\uFF08\uFF09\u2014\u2014+|{}\u3010\u3011\u2018\uFF1B\uFF1A\u201D\u201C\u2019\u3002\uFF0C\u3001\uFF1F]"; //spaile非转义字符
    /**
     * Narrower than spaile: it drops characters such as !, %, brackets and most full-width marks.
     */
    public static final String noti_spalie = "[`~@#$^&*+=|{}\\[\\]/~@#￥&*——+|{}]";

    /**
     * 版本名称
     */
    public static final String VERSIONNAME = "versionname";

    /**
     * 版本code
     */
    public static final String VERSIONCODE = "versioncode";

    /**
     * [User-Agent]
     */
    public static final String HEADER_USER_AGENT = "User-Agent";

    /**
     * [Android_mobile]
     */
    public static final String HEADER_USER_AGENT_VALUE = "Android_mobile";


    public static final String DEVICEID = "deviceid";

    public static final String MODEL = "model";

    public static final String RELEASE = "release";

    public static final String key = "YOUR_API_KEY";

}
