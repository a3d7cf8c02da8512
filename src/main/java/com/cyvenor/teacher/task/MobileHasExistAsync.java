/*
 * Checks a mobile number against the server on a background thread and reports the outcome to a
 * listener as a result code plus a message. onPreExecute shows a cancelable progress dialog only
 * when a FragmentManager was supplied. doInBackground calls Downloader.mobile_has_exist with the
 * first execute argument, and onPostExecute dismisses the dialog before calling the listener.
 * Result 0 means the server answered with code 0, 1 means any other server code, and 2 means an
 * exception, in which case errorinfo keeps its default network-error text.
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

public class MobileHasExistAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;

	public interface OnMobileHasExistAsyncListener {
		void onMobileHasExistComplete(int errorcode, String info);
	}

	private OnMobileHasExistAsyncListener mListener;

	public MobileHasExistAsync(FragmentManager fm, Context content,
			OnMobileHasExistAsyncListener listener) {
		mListener = listener;
		mManager = fm;
		mContext = content;
	}

	protected void onPreExecute() {

		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在切换...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, and AsyncTask then skips
					// onPostExecute, so the listener is not called.
					MobileHasExistAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		String mobile = params[0];

		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.mobile_has_exist(mobile);
			errorinfo = mResp.getRe_info();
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
			mListener.onMobileHasExistComplete(result, errorinfo);
		}
	}
}
