/*
 * Fetches a page of SystemNotificeidDATA notices through Downloader.api_notice_list off the UI
 * thread and hands the result code, message, list and page number to a listener. Unlike the other
 * list tasks, the arguments come as page number, page size, then user id, and the response is a
 * ZHResponse rather than a ZHResponseList. Results are 0 for server code 0, 1 for other codes and
 * 2 on an exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.SystemNotificeidDATA;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * 通知消息
 */
public class NotificationListAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	String pageno;
	/**
	 * When false, via the four-argument constructor, no dialog is created and onPostExecute has
	 * nothing to dismiss.
	 */
	boolean mIsShow = true;

	public interface OnNotificationListSubListener {
		void onNotificationListSubComplete(int errorcode, String errorinfo,
				ArrayList<SystemNotificeidDATA> mHomeWorkData, String pageno);
	}

	/**
	 * Filled only on server code 0; otherwise the listener gets null.
	 */
	ArrayList<SystemNotificeidDATA> mHomeWorkData;
	private OnNotificationListSubListener mListener;

	public NotificationListAsync(FragmentManager fm, Context content, OnNotificationListSubListener listener) {
		mListener = listener;
		mManager = fm;
		mContext = content;
	}

	public NotificationListAsync(FragmentManager fm, Context content, OnNotificationListSubListener listener, boolean isShow) {
		mListener = listener;
		mManager = fm;
		mContext = content;
		mIsShow = isShow;
	}

	protected void onPreExecute() {

		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					NotificationListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Argument reads happen before the try, so a short array throws out of doInBackground
		// instead of returning 2; pageno is stored in a field so it reaches the listener.
		pageno = params[0];
		String pagesize = params[1];
		String userid = params[2];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<ArrayList<SystemNotificeidDATA>> mResp = downloader.api_notice_list(pageno, pagesize,userid);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				mHomeWorkData = mResp.getRe_data();
				LogUtil.e("成功---", "");
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}

	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch (result) {

		default:
			break;
		}
		if (mContext != null && mListener != null) {
			mListener.onNotificationListSubComplete(result, errorinfo, mHomeWorkData, pageno);
		}
	}
}
