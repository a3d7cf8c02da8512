/*
 * Changes a user's mobile number on the server in the background and reports the result code, the
 * message and the returned UserReData to a listener. A second constructor takes isShow, which lets
 * callers suppress the cancellable progress dialog even when a FragmentManager is given; the first
 * constructor leaves it on. Unlike the other tasks here, onPostExecute calls the listener before
 * dismissing the dialog.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserModifyMobileAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String errorinfo = "网络错误！";
	UserReData mUserData;
	private OnUserModifyMobileListener mListener;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	/**
	 * Defaults to true, so the three-argument constructor shows the dialog.
	 */
	boolean mIsShow = true;

	public UserModifyMobileAsync(FragmentManager manager, Context context,
			OnUserModifyMobileListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public UserModifyMobileAsync(FragmentManager manager, Context context,
			OnUserModifyMobileListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// With no manager or with isShow false, mDialog stays null and the later dismiss is
		// skipped.
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在上传...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UserModifyMobileAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Read outside the try, so fewer than two strings throw instead of returning 2.
		String userid = params[0];
		String mobile = params[1];
		try {
			Downloader mDownloader = new Downloader();
			ZHResponse<UserReData> mResp = mDownloader.api_usermobile_edit(userid,
					mobile);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				mUserData = mResp.getRe_data();
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}

	}

	protected void onPostExecute(Integer result) {
		switch (result) {
		case 0:
			break;
		default:
			break;
		}

		// The dialog is still showing while the listener runs and is dismissed only after the
		// listener returns.
		if ((mContext != null) && (mListener != null)) {
			mListener.onUserModifyMobileComplete(result, errorinfo, mUserData);
		}

		try {
			if (mContext != null) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	public interface OnUserModifyMobileListener {
		public void onUserModifyMobileComplete(int result, String info,
				UserReData mUserData);
	}
}
