/*
 * Submits edited profile fields to the server on a background thread and passes the result code,
 * the server message and the returned UserReData to a listener. Execute arguments are read in the
 * order user id, name, gender, birthday. A cancelable progress dialog is shown only when a
 * FragmentManager was supplied, and it is dismissed in onPostExecute. Results are 0 for server
 * code 0, 1 for any other server code and 2 when the call throws.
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

/**
 *
 * 修改用户基本信息
 */
public class ModifyUserBaseInfoAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	/**
	 * Set only when the server returns code 0, so on results 1 and 2 the listener receives null.
	 */
	UserReData data;
	String errorinfo = "网络错误！";
	String info;
	ProgressDialog mDialog = null;
	FragmentManager mManager;

	public interface OnModifyUserBaseInfoListener {
		void onModifyUserBaseInfoComplete(int errorcode, String info,UserReData data);
	}

	private OnModifyUserBaseInfoListener mListener;

	public ModifyUserBaseInfoAsync(FragmentManager fm, Context content, OnModifyUserBaseInfoListener listener) {
		mListener = listener;
		mManager = fm;
		mContext = content;
	}

	protected void onPreExecute() {

		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在修改...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ModifyUserBaseInfoAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// Fewer than four arguments throws inside the try and ends as result 2 with the
			// default error text.
			String userid = params[0];
			String username = params[1];
			String gender = params[2];
			String brithday = params[3];
			Downloader downloader = new Downloader();
			ZHResponse<UserReData> mResp = downloader.user_edit_info(userid,
					username, gender,brithday);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---","");
				data = mResp.getRe_data();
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
			mListener.onModifyUserBaseInfoComplete(result, errorinfo,data);
		}
	}
}
