/*
 * Reads the current user's stored fields from the shared preferences file. Each read opens a new
 * SharedPreferUtils and gets "" for a missing key. Two getters prefix stored relative values to
 * build full image URLs. The rest are independent helpers: prompting to bind a phone number, image
 * loader options, and recording network state into static Downloader flags. There are also screen
 * metrics, dp to px conversion, and date comparison.
 */
package com.cyvenor.teacher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.ui.login.BindMobileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：读取本地保存的当前用户信息（键名见 SharedPreferConstants）、
 * 绑定手机号检查、图片显示参数、网络状态、屏幕尺寸与 dp/px 换算、日期比较。
 */
public class UnitUtils {

	/** 头像等文件的地址前缀，后接服务器返回的相对路径 */
	private static final String FILE_URL = "http://files.example/";

	/** 按文件编号取图片的地址前缀 */
	private static final String FILE_ID_URL = "http://files.example/images.aspx?fileid=";

	/**
	 * A new wrapper on each call keeps no cached state, so values written elsewhere just before
	 * are seen. A missing key gives "".
	 */
	private static String getString(Context context, String key) {
		return new SharedPreferUtils(context).getValue(key, "");
	}

	/**
	 * 当前身份："1" 老师，"2" 家长，未登录时为 ""
	 */
	public static String getisTeacheroruser(Context context) {
		return getString(context, SharedPreferConstants.IS_TEACHER_OR_USER);
	}

	/**
	 * 当前用户 id
	 */
	public static String getUserId(Context context) {
		return getString(context, SharedPreferConstants.USER_ID);
	}

	/**
	 * 家长当前选中的学生 id
	 */
	public static String getStudentId(Context context) {
		return getString(context, SharedPreferConstants.STUDENT_ID);
	}

	/**
	 * 是否有子女："1" 有，"0" 没有
	 */
	public static String getHaveStudent(Context context) {
		return getString(context, SharedPreferConstants.HAVE_STUDENT);
	}

	public static String getUserName(Context context) {
		return getString(context, SharedPreferConstants.USER_NAME);
	}

	public static String getUserMobile(Context context) {
		return getString(context, SharedPreferConstants.USER_MOBILE);
	}

	public static String getUserSex(Context context) {
		return getString(context, SharedPreferConstants.USER_SEX);
	}

	public static String getUserBirth(Context context) {
		return getString(context, SharedPreferConstants.USER_BIRTH);
	}

	/**
	 * 积分（云豆）余额
	 */
	public static String getUserjifen(Context context) {
		return getString(context, SharedPreferConstants.USER_JIFEN);
	}

	/**
	 * 今天是否已签到（is_qiandao 为 "1"）
	 */
	public static boolean getUserIsQianDao(Context context) {
		// Only the exact string "1" counts as signed in. Anything else, including a missing key,
		// is false.
		return "1".equals(getString(context, SharedPreferConstants.USER_IS_QIANDAO));
	}

	/**
	 * 头像类型："0" 时头像上显示名字后两位
	 */
	public static String getUserLogoType(Context context) {
		return getString(context, SharedPreferConstants.LOGO_TYPE);
	}

	/**
	 * 头像完整地址，没有头像时为 ""
	 */
	public static String getUserLogo(Context context) {
		String logo = getUserLogo2(context);
		if (MyTextUtils.isNullorEmpty(logo)) {
			return "";
		}
		// The stored relative path is appended as is, so it must not start with a separator the
		// prefix already ends with.
		return FILE_URL + logo;
	}

	/**
	 * 头像相对路径（服务器保存的原值）
	 */
	public static String getUserLogo2(Context context) {
		return getString(context, SharedPreferConstants.USER_LOGO_URL);
	}

	/**
	 * 动态封面图片完整地址，没有设置时为 ""
	 */
	public static String getUserdynamic_pic(Context context) {
		String pic = getUserdynamic_pic2(context);
		if (MyTextUtils.isNullorEmpty(pic)) {
			return "";
		}
		// The stored file ID becomes the fileid query value.
		return FILE_ID_URL + pic;
	}

	/**
	 * 动态封面图片的文件编号（服务器保存的原值）
	 */
	public static String getUserdynamic_pic2(Context context) {
		return getString(context, SharedPreferConstants.USER_DYNAMIC_PIC);
	}

	/**
	 * 登录时服务器返回的密码（已加密）
	 */
	public static String getLoginPass(Context context) {
		return getString(context, SharedPreferConstants.LOGIN_PASSWORD);
	}

	/**
	 * 用户登录时输入的密码
	 */
	public static String getUserPassword(Context context) {
		return getString(context, SharedPreferConstants.USER_PASSWORD);
	}

	/**
	 * 记住的登录账号
	 */
	public static String getRememberName(Context context) {
		return getString(context, SharedPreferConstants.REMEMBER_NAME);
	}

	/**
	 * 是否已是最新版本（版本检查时保存），没有检查过时当作最新
	 */
	public static boolean islast(Context context) {
		// With no stored value this returns true. A stored "1" or "true" string also counts as
		// true, because of SharedPreferUtils.getValue.
		return new SharedPreferUtils(context).getValue(SharedPreferConstants.IS_LASTED, true);
	}

	/**
	 * 没有绑定手机号时提示并打开绑定手机页面
	 */
	public static void bindMoible(Context context) {
		if (context == null) {
			return;
		}
		// A blank stored mobile triggers the prompt. When a number is stored, this method does
		// nothing.
		if (MyTextUtils.isNullorEmpty(getUserMobile(context))) {
			Toast.makeText(context, "请先绑定手机号", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, BindMobileActivity.class);
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
			// startActivity throws.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * 图片加载参数：加载中、地址为空、加载失败时显示的图片
	 */
	public static DisplayImageOptions imageSet(int stubImage, int emptyImage, int failImage) {
		// The same three resources are used for the loading, empty-URI and failure states. The
		// images are cached in memory and on disk.
		return new DisplayImageOptions.Builder()
				.showStubImage(stubImage)
				.showImageForEmptyUri(emptyImage)
				.showImageOnFail(failImage)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * 检查网络，结果保存在 Downloader.isNetOk / isWifiOk / isPhoneOk
	 */
	public static void checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			Downloader.isNetOk = false;
			Downloader.isWifiOk = false;
			Downloader.isPhoneOk = false;
			return;
		}
		NetworkInfo active = manager.getActiveNetworkInfo();
		// isNetOk follows the active network. It can be true while the Wi-Fi and mobile flags are
		// both false, for example on another network type.
		Downloader.isNetOk = active != null && active.isConnected();
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The Wi-Fi and mobile flags are checked separately from the active network. Both can be
		// connected at once.
		Downloader.isWifiOk = wifi != null && wifi.isConnected();
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		Downloader.isPhoneOk = mobile != null && mobile.isConnected();
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 状态栏高度（px），取不到时为 0
	 */
	public static int getStatusBarHeight(Context context) {
		// This looks up the platform's own dimension resource. An id of 0 means it was not found.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 rounds half up. For example, 3dp at density 1.5 is 4.5, plus 0.5 gives 5.0, so
		// the result is 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 比较两个日期（yyyy-MM-dd），开始日期晚于结束日期时返回 true
	 */
	public static boolean compare_date(String startDate, String endDate) {
		// parse reads only the leading date and ignores anything after it. Text that doesn't parse
		// makes the method return false.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Date start = df.parse(startDate);
			Date end = df.parse(endDate);
			// Equal dates give false, because the comparison is strict.
			return start.getTime() > end.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}
}
