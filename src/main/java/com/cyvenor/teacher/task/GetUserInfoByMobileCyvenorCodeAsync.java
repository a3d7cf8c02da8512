/*
 * Looks up a user by mobile number and user id on a background thread, then reports the outcome to
 * a listener on the UI thread. onPreExecute shows a cancellable progress dialog when a
 * FragmentManager was given. doInBackground calls Downloader.api_user_getinfobymobile and stores
 * the server message, plus the user data on success, in fields. onPostExecute dismisses the dialog
 * and passes code, message and data to the listener. The result is 0 when the response code is
 * zero, 1 for any other response code, and 2 when the call throws.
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

public class GetUserInfoByMobileCyvenorCodeAsync extends AsyncTask<String, Void, Integer> {
	Context mContext = null;
	private OnGetUserInfoByMobileCyvenorCodeListener mListener;
	/**
	 * Keeps this default network-error text when the request throws before the response message is
	 * read.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	UserReData mUserData;
	String info;

	public GetUserInfoByMobileCyvenorCodeAsync(FragmentManager manager, Context context,
			OnGetUserInfoByMobileCyvenorCodeListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在搜索...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so AsyncTask runs onCancelled
					// instead of onPostExecute and the listener receives no callback.
					GetUserInfoByMobileCyvenorCodeAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// Both parameters are read inside the try, so passing fewer than two strings ends as
			// code 2 rather than escaping the method.
			String mobile = params[0];
			String userid = params[1];
			Downloader mDownloader = new Downloader();
			ZHResponse<UserReData> mResp = mDownloader.api_user_getinfobymobile(mobile, userid);
			errorinfo = mResp.getRe_info();
			LogUtil.e("devuser-用户信息修改--errorinfo", errorinfo);
			LogUtil.e("登录---doInBackground--code---", mResp.getRe_code() + "");
			if(mResp.getRe_code()==0){
				LogUtil.e("成功---", "");
				// Assigned only on success, so the listener gets null data with codes 1 and 2.
				mUserData = mResp.getRe_data();
				return 0;
			}else{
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
		case 0:
			
			break;
		}
		// Both a non-null context and a non-null listener are required before the result is
		// delivered.
		if (mContext != null && mListener != null) {
			mListener.onGetUserInfoByMobileCyvenorCodeComplete(result, errorinfo, mUserData);
		}
	}

	public interface OnGetUserInfoByMobileCyvenorCodeListener {
		public void onGetUserInfoByMobileCyvenorCodeComplete(int code, String info, UserReData data);
	}
}
