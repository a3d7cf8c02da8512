/*
 * Sends a teacher id, class id and via type to Downloader.api_classtearch_via on a background
 * thread and passes a result code plus the server message to a listener. A progress dialog shown
 * in onPreExecute lets the user cancel the task, and onPostExecute dismisses it before notifying
 * the listener.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AcceptTeacherAndClassData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

/**
 * 通过通知
 *
 */
public class AcceptTeacherAndClassAssociateAsync extends
		AsyncTask<String, Void, Integer> {
	/**
	 * Overwritten with re_info as soon as a response object is returned, whether or not re_code is
	 * 0.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	Context mContext;
	private OnAcceptTeacherAndClassAssociateAsyncListener mListener;
	FragmentManager mManager = null;

	public AcceptTeacherAndClassAssociateAsync(FragmentManager manager,
			Context context,
			OnAcceptTeacherAndClassAssociateAsyncListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// No FragmentManager means no dialog; the task still runs and mDialog stays null.
		// Cancelling through the dialog cancels the task, and AsyncTask then skips onPostExecute,
		// so no callback is made.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在通过...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AcceptTeacherAndClassAssociateAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();

	}

	protected Integer doInBackground(String... params) {
		// Callers must pass teacher id, class id and via type in that order. A shorter array fails
		// here, before the try, so it never maps to result 2.
		String teacherid = params[0];
		String classid = params[1];
		String viatype = params[2];

		try {
			Downloader downloader = new Downloader();
			ZHResponse<AcceptTeacherAndClassData> mResp = downloader
					.api_classtearch_via(teacherid, classid, viatype);
			this.errorinfo = mResp.getRe_info();
			// For example, re_code 0 gives 0, re_code 3 gives 1, and a thrown exception gives 2.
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
			// An exception from dismiss is ignored so the listener is still reached; the listener
			// is only called while mContext is non-null.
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
				mListener.onAcceptTeacherAndClassAssociateComplete(result,
						errorinfo);
			}
		}
	}

	public interface OnAcceptTeacherAndClassAssociateAsyncListener {
		public void onAcceptTeacherAndClassAssociateComplete(int result,
				String errorInfo);
	}

}
