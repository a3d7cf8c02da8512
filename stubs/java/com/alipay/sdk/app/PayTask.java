/*
 * Builds Alipay's answer string locally from a one-shot status; unlike the real SDK, it ignores
 * the constructor's activity and pay's isShowPayLoading, and shows no screen.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask: pays an order through Alipay and answers the outcome
 * as "resultStatus={..};memo={..};result={..}" (the format PayResult parses).
 *
 * This is billing, and Alipay can't be reached here: every payment answers unpaid
 * (resultStatus 4000). Only a test may make the next payment answer otherwise, through
 * setNextResultStatus; that answer is used once and then reset.
 */
public class PayTask {

	/** Alipay's "order payment failed" status: nothing was paid. */
	public static final String STATUS_UNPAID = "4000";
	/** Alipay's "payment succeeded" status. */
	public static final String STATUS_PAID = "9000";

	private static String nextResultStatus;

	/** @param activity the screen Alipay's own screens would show over */
	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: the status the next pay() answers (for example "9000" for paid) instead of
	 * unpaid. It applies to one payment.
	 */
	public static synchronized void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	private static synchronized String takeNextResultStatus() {
		String status = nextResultStatus;
		nextResultStatus = null;
		return status;
	}

	/**
	 * Pays the order described by orderInfo. Blocks until the payment ends, so it is called off
	 * the main thread.
	 *
	 * @param isShowPayLoading whether Alipay shows its loading screen meanwhile
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = takeNextResultStatus();
		if (status == null) {
			return format(STATUS_UNPAID, "支付宝不可用，订单未支付", "");
		}
		if (STATUS_PAID.equals(status)) {
			return format(status, "", (orderInfo == null ? "" : orderInfo) + "&success=\"true\"");
		}
		return format(status, memoOf(status), "");
	}

	/** Alipay's memo for the statuses a test may ask for. */
	private static String memoOf(String status) {
		if ("8000".equals(status)) {
			return "正在处理中";
		} else if ("4000".equals(status)) {
			return "订单支付失败";
		} else if ("6001".equals(status)) {
			return "用户中途取消";
		} else if ("6002".equals(status)) {
			return "网络连接出错";
		}
		return "";
	}

	private static String format(String resultStatus, String memo, String result) {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
