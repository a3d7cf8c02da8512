/*
 * Loads one page of a user's Homework items of a given type through Downloader.api_info_listbyuser
 * and reports the result code, message, list and page number to a listener. Execute arguments are
 * user id, type, page number and page size. A cancelable progress dialog covers the request when a
 * FragmentManager is given and display was not disabled. Server code 0 maps to result 0, other
 * codes to 1 and exceptions to 2.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 *
 * 个人动态列表
 */
public class PeronalDynamicListAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	/**
	 * Copied from the third argument and returned with the list, so the listener knows which page
	 * it received.
	 */
	String pageno;
	boolean mIsShow = true;

	public interface OnPeronalDynamicListSubListener {
		void onPeronalDynamicListSubComplete(int errorcode, String errorinfo, ArrayList<Homework> mHomeWorkData, String pageno);
	}

	/**
	 * Stays null on results 1 and 2.
	 */
	ArrayList<Homework> mHomeWorkData;
	private OnPeronalDynamicListSubListener mListener;

	public PeronalDynamicListAsync(FragmentManager fm, Context content, OnPeronalDynamicListSubListener listener) {
		mListener = listener;
		mManager = fm;
		mContext = content;
	}

	public PeronalDynamicListAsync(FragmentManager fm, Context content, OnPeronalDynamicListSubListener listener, boolean isShow) {
		mListener = listener;
		mManager = fm;
		mContext = content;
		mIsShow = isShow;
	}

	protected void onPreExecute() {

		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling stops AsyncTask from calling onPostExecute, so the listener is
					// not notified.
					PeronalDynamicListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Fewer than four arguments throws here, outside the try, rather than giving result 2.
		String userid = params[0];
		String type = params[1];
		pageno = params[2];
		String pagesize = params[3];
		try {
			Downloader downloader = new Downloader();
			ZHResponseList<ArrayList<Homework>> mResp = downloader.api_info_listbyuser(userid, type, pageno, pagesize);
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
			mListener.onPeronalDynamicListSubComplete(result, errorinfo, mHomeWorkData, pageno);
		}
	}
}
