/*
 * Submits a withdrawal request to Downloader.api_get_money in the background and tells a listener
 * whether it succeeded, along with the server message. onPreExecute may show a cancellable
 * progress dialog; onPostExecute dismisses it and calls the listener.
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
 * 提现
 * 
 */
public class AccountWithDrawalMoneyAsync extends AsyncTask<String, Void, Integer> {
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	Context mContext;
	private OnAccountWithDrawalMoneySubListener mListener;
	FragmentManager mManager = null;
	/**
	 * Unset by the three-argument constructor, so it is false there and no dialog is shown.
	 */
	boolean mIsShow;

	public AccountWithDrawalMoneyAsync(FragmentManager manager, Context context, OnAccountWithDrawalMoneySubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public AccountWithDrawalMoneyAsync(FragmentManager manager, Context context, OnAccountWithDrawalMoneySubListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		this.mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// The dialog needs a FragmentManager and mIsShow. Cancelling it cancels the task, so
		// onPostExecute and the listener are skipped.
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在提交...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AccountWithDrawalMoneyAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();

	}

	protected Integer doInBackground(String... params) {
		// Callers pass bank card, bank name, user name, amount and user id in that order. The API
		// call below takes the user id first. For example, params {c, b, n, m, u} become
		// api_get_money(u, c, b, n, m). A short array throws here, outside the try.
		String bankcard = params[0];
		String bankname = params[1];
		String username = params[2];
		String money = params[3];
		String userid = params[4];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_get_money(userid, bankcard, bankname, username, money);
			this.errorinfo = mResp.getRe_info();
			// Returns 0 on re_code 0, 1 on any other code, and 2 when the request or response
			// handling throws.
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
			// Failures in dismiss are swallowed so the listener is still called, but only while
			// mContext is non-null.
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
				mListener.onAccountWithDrawalMoneySubComplete(result, errorinfo);
			}
		}
	}

	public interface OnAccountWithDrawalMoneySubListener {
		public void onAccountWithDrawalMoneySubComplete(int result, String errorInfo);
	}

}
