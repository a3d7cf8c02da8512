/*
 * Loads a user's MoneyCommomData list through Downloader.api_money_commom on a background thread
 * and delivers the result code, the server message and the list to a listener. The first execute
 * argument is the user id, and it is read outside the try, so calling execute with no arguments
 * throws rather than producing result 2. A progress dialog appears only when a FragmentManager is
 * supplied and display was not turned off through the four-argument constructor.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.MoneyCommomData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class MoneyCommomAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	String pageno;
	/**
	 * Defaults to true; passing false leaves mDialog null, so the dismissal step in onPostExecute
	 * is skipped.
	 */
	boolean mIsShow = true;

	public interface OnMoneyCommomSubListener {
		void onMoneyCommomListSubComplete(int errorcode, String errorinfo,
				ArrayList<MoneyCommomData> mHomeWorkData, String pageno);
	}

	/**
	 * Assigned only on server code 0; on results 1 and 2 the listener receives null.
	 */
	ArrayList<MoneyCommomData> mHomeWorkData;
	private OnMoneyCommomSubListener mListener;

	public MoneyCommomAsync(FragmentManager fm, Context content, OnMoneyCommomSubListener listener) {
		mListener = listener;
		mManager = fm;
		mContext = content;
	}

	public MoneyCommomAsync(FragmentManager fm, Context content, OnMoneyCommomSubListener listener, boolean isShow) {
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
					// Cancelling the dialog cancels the task, so onPostExecute and the listener
					// call do not run.
					MoneyCommomAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		String userid = params[0];

		try {
			Downloader downloader = new Downloader();
			ZHResponseList<ArrayList<MoneyCommomData>> mResp = downloader.api_money_commom(userid);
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
			mListener.onMoneyCommomListSubComplete(result, errorinfo, mHomeWorkData, pageno);
		}
	}
}
