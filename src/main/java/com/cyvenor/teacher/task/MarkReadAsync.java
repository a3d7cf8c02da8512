/*
 * Sends a read-state call for one info id via Downloader.api_info_isread on a background thread,
 * then gives a listener the result code and server message. A progress dialog is shown whenever a
 * FragmentManager is supplied, and cancelling that dialog cancels the request.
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

public class MarkReadAsync extends AsyncTask<String, Void, Integer> {

	public interface OnMarkReadListener {
		void onMarkReadComplete(int code, String info);
	}

	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	private OnMarkReadListener mListener;
	FragmentManager mManager = null;
	Context mContext;

	public MarkReadAsync(FragmentManager manager, Context context,
			OnMarkReadListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// A null FragmentManager is the only way to run without a dialog, since there is no
		// mIsShow switch here.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在完成...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					MarkReadAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Only params[0] is used; an empty params array throws before the try.
		String infoid = params[0];

		try {
			Downloader mDownloader = new Downloader();
			ZHResponse<String> mResp = mDownloader.api_info_isread(infoid);
			errorinfo = mResp.getRe_info();
			switch (mResp.getRe_code()) {
			case 0:
				LogUtil.e("成功---", "");
				return 0;
			default:
				return 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Yields code 2, with the default errorinfo whenever the call throws before re_info is
			// read.
			return 2;
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onPostExecute(Integer result) {
		try {
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch (result) {
		case 0: // 获取成功
			break;
		case 1: // 失败
			break;
		case 2: // 网络错误
			break;
		}
		if (mContext != null && mListener != null) {
			mListener.onMarkReadComplete(result, errorinfo);
		}
	}
}
