/*
 * Retrieves a list of PhoneMobileData through Downloader.api_getcustomermobile_list on a
 * background thread and delivers the result code, message and list to a listener. Execute
 * arguments are ignored. onPreExecute creates no progress dialog, so mDialog stays null and the
 * dismissal in onPostExecute is skipped. Server code 0 gives result 0, other codes give 1, and any
 * exception gives 2 with the default network-error text.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.PhoneMobileData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class PhoneMobileListAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	String pageno;
	boolean mIsShow = true;

	public interface OnPhoneMobileListSubListener {
		void onPhoneMobileListListSubComplete(int errorcode, String errorinfo,
				ArrayList<PhoneMobileData> mHomeWorkData, String pageno);
	}

	/**
	 * Set only on server code 0, so the listener sees null on results 1 and 2.
	 */
	ArrayList<PhoneMobileData> mHomeWorkData;
	private OnPhoneMobileListSubListener mListener;

	/**
	 * Leaves mManager null and mIsShow true; the listener is still called as long as the context
	 * and listener are non-null.
	 */
	public PhoneMobileListAsync(Context content, OnPhoneMobileListSubListener listener) {
		mListener = listener;
		mContext = content;
	}

	public PhoneMobileListAsync(FragmentManager fm, Context content, OnPhoneMobileListSubListener listener, boolean isShow) {
		mListener = listener;
		mManager = fm;
		mContext = content;
		mIsShow = isShow;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Integer doInBackground(String... params) {

		try {
			Downloader downloader = new Downloader();
			ZHResponseList<ArrayList<PhoneMobileData>> mResp = downloader
					.api_getcustomermobile_list();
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
			mListener.onPhoneMobileListListSubComplete(result, errorinfo,
					mHomeWorkData, pageno);
		}
	}
}
