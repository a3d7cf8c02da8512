/*
 * Submits a sign-in for one user id through Downloader.api_user_sign in the background and reports
 * the result code, server message and returned score to a listener. onPreExecute may show a
 * cancellable progress dialog, and onPostExecute dismisses it and makes the callback.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

/**
 * 账户签到
 * 
 */
public class AccountSignUserAsync extends AsyncTask<String, Void, Integer> {
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	Context mContext;
	private OnAccountSignUserSubListener mListener;
	FragmentManager mManager = null;
	/**
	 * Score passed to the listener. It keeps "0" only if the call throws before re_data is read;
	 * otherwise it is whatever re_data holds, even when re_code is not 0.
	 */
	String jifen = "0";
	/**
	 * Not initialised, so it is false with the three-argument constructor and no dialog is shown
	 * then.
	 */
	boolean mIsShow;

	public AccountSignUserAsync(FragmentManager manager, Context context, OnAccountSignUserSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public AccountSignUserAsync(FragmentManager manager, Context context, OnAccountSignUserSubListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		this.mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// Cancelling the dialog cancels the task; AsyncTask then calls onCancelled rather than
		// onPostExecute, so no callback follows.
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在签到...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AccountSignUserAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();

	}

	protected Integer doInBackground(String... params) {
		// Only the first string, the user id, is used. It is read before the try, so an empty
		// array throws rather than returning 2.
		String userid = params[0];
		try {
			new Downloader();
			ZHResponse<String> mResp = Downloader.api_user_sign(userid);
			this.errorinfo = mResp.getRe_info();
			this.jifen = mResp.getRe_data();
			// 0 when re_code is 0, 1 for other codes, 2 on any exception inside the try.
			if (mResp.getRe_code() == 0) {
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
			// Dismiss errors are swallowed so the listener still receives the code, message and
			// score while mContext is non-null.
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
				mListener.onAccountSignUserSubComplete(result, errorinfo, jifen);
			}
		}
	}

	public interface OnAccountSignUserSubListener {
		public void onAccountSignUserSubComplete(int result, String errorInfo, String score);
	}

}
