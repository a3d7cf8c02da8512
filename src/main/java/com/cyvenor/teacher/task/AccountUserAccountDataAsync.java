/*
 * Fetches a user's account balance data from Downloader.api_get_lastmoney on a background thread
 * and hands the result code, message and returned list to a listener. A progress dialog, shown
 * when a FragmentManager is given and mIsShow is true, cancels the task if dismissed by the user;
 * onPostExecute closes it and then calls back.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AccountUserAccountData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * 账户余额
 * 
 */
public class AccountUserAccountDataAsync extends AsyncTask<String, Void, Integer> {
	String errorinfo = "网络错误！";
	/**
	 * Passed to the listener unchanged; nothing in this class assigns it.
	 */
	String pageno;
	ProgressDialog mDialog = null;
	Context mContext;
	private OnAccountUserAccountDataListener mListener;
	FragmentManager mManager = null;
	/**
	 * Filled only when re_code is 0; on results 1 and 2 the listener receives null.
	 */
	ArrayList<AccountUserAccountData> mHomeWorkData;
	/**
	 * True by default, so only the four-argument constructor can suppress the dialog.
	 */
	boolean mIsShow = true;

	public AccountUserAccountDataAsync(FragmentManager manager, Context context, OnAccountUserAccountDataListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public AccountUserAccountDataAsync(FragmentManager manager, Context context, OnAccountUserAccountDataListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		this.mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// When the user cancels the dialog the task is cancelled, and AsyncTask then runs
		// onCancelled instead of onPostExecute, so the listener hears nothing.
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AccountUserAccountDataAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();

	}

	protected Integer doInBackground(String... params) {
		// Only params[0], the user id, is read, outside the try block.
		String userid = params[0];
		try {
			new Downloader();
			ZHResponseList<ArrayList<AccountUserAccountData>> mResp = Downloader.api_get_lastmoney(userid);
			// The server's message replaces the default even when re_code is not 0, so the
			// listener sees that message with result 1.
			this.errorinfo = mResp.getRe_info();
			// Codes: 0 with the list stored, 1 for a non-zero re_code, 2 when an exception is
			// caught.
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
			// An exception from dismiss is swallowed so the callback still runs; a null mContext
			// skips both.
			if (mContext != null) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		} catch (Exception e) {

		}
		switch (result) {
		case 0:// 成功
			break;
		case 1:// 失败
			break;
		case 2:// 异常
			break;
		}
		if (mContext != null) {
			if (mListener != null) {
				mListener.onCallListListSubComplete(result, errorinfo, mHomeWorkData, pageno);
			}
		}
	}

	public interface OnAccountUserAccountDataListener {
		public void onCallListListSubComplete(int result, String errorInfo, ArrayList<AccountUserAccountData> homeworkSubListData, String pageno);
	}

}
