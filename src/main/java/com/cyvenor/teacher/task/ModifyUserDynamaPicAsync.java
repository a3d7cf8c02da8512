/*
 * Sends a picture URL for a user through Downloader.api_add_basepic on a background thread and
 * reports a result code, the server message and that URL to a listener. The first execute argument
 * is the user id and the second is the URL. Results are 0 for server code 0, 1 for other server
 * codes and 2 when the call throws. A cancelable progress dialog runs only when a FragmentManager
 * was given.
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
 *
 * 添加动态图片
 */
public class ModifyUserDynamaPicAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String errorinfo = "网络错误！";
	String info;
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	/**
	 * Filled from the second argument before the request, so the listener gets the requested URL
	 * whatever the result, or the empty string if the arguments ran out first.
	 */
	String mlogourl = "";

	public interface OnModifyUserDynamaPicListener {
		void onModifyUserDynamaPicComplete(int errorcode, String info,String uploadUrl);
	}

	private OnModifyUserDynamaPicListener mListener;

	public ModifyUserDynamaPicAsync(FragmentManager fm, Context content, OnModifyUserDynamaPicListener listener) {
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
					ModifyUserDynamaPicAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			String userid = params[0];
			mlogourl = params[1];
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_add_basepic(userid,mlogourl);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---","");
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
			mListener.onModifyUserDynamaPicComplete(result, errorinfo,mlogourl);
		}
	}
}
