/*
 * Names the keys used for stored user, login and device settings, so that writers and readers
 * share one spelling. Each value is the key text itself, so changing a value orphans data already
 * saved under the old key.
 */
package com.cyvenor.teacher.utils;

public class SharedPreferConstants {
    public static final String USER_LOGO_URL = "user_logo_url";

    public final static String USER_ID = "user_id";
    public final static String STUDENT_ID = "student_id";
    public final static String HAVE_CLASS = "haveclass";
    public final static String HAVE_STUDENT= "havestudent";

    public final static String IS_LASTED = "is_lasted";
    public final static String USER_BIRTH = "user_birth";
    public final static String USER_DYNAMIC_PIC = "dynamic_pic";
    public final static String USER_JIFEN = "jifen";
    public final static String USER_IS_QIANDAO = "is_qiandao";
    public final static String USER_NAME = "user_name";
    public final static String USER_SEX = "user_sex";
    public final static String USER_MOBILE = "user_mobile";
    public final static String USER_MONEY = "money";
    public final static String USER_FREEZEMONEY = "free_ze_money";
    public final static String USER_PASSWORD = "user_password";
    public final static String LOGO_TYPE = "logo_type";

    public final static String IS_GUIDED = "is_guided";
    public final static String LOGIN_NAME = "login_name";
    public final static String LOGIN_PASSWORD = "login_password";
    public final static String REMEMBER_NAME = "remember_name";

    /**
     * The text of this key differs from the constant's name; it is this text that is stored.
     */
    public final static String JPUSH_REGISTRATION_ID = "jpush_registratinon_id";

    public final static String IS_TEACHER_OR_USER = "is_teacher_or_user";
    public final static String IS_ONLINE = "is_online";
    /**
     * Unlike the key constants, these two hold the short values "2" and "1" rather than key names.
     */
    public final static String User_data = "2";
    public final static String Teacher_data = "1";
}
