/*
 * Runs one background call to Downloader.api_classstudent_via with a student id, class id and via
 * type, and reports the outcome to a listener on the UI thread. onPreExecute may show a
 * cancellable progress dialog, doInBackground turns the server response into a result code and
 * message, and onPostExecute closes the dialog and hands both to the listener.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AcceptStudentAndClassData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

/**
 * 通过通知
 * 
 */
public class AcceptStudentAndClassAssociateAsync extends AsyncTask<String, Void, Integer> {
	/**
	 * Default message that survives only when the call throws before a response is read; otherwise
	 * it is replaced by the server's re_info.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	Context mContext;
	private OnAcceptStudentAndClassAssociateAsyncListener mListener;
	FragmentManager mManager = null;

	public AcceptStudentAndClassAssociateAsync(FragmentManager manager, Context context, OnAcceptStudentAndClassAssociateAsyncListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// The dialog appears only when a FragmentManager was given. Cancelling it cancels the
		// task, and AsyncTask then runs onCancelled instead of onPostExecute, so the listener is
		// not called.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在通过...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AcceptStudentAndClassAssociateAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();

	}

	protected Integer doInBackground(String... params) {
		// Expects at least three strings in this order. They are read outside the try, so a
		// shorter array throws instead of yielding result 2.
		String studentid = params[0];
		String classid = params[1];
		String viatype = params[2];

		try {
			new Downloader();
			ZHResponse<AcceptStudentAndClassData> mResp = Downloader.api_classstudent_via(studentid, classid, viatype);
			this.errorinfo = mResp.getRe_info();
			// Result codes: 0 when re_code is 0, 1 for any other code, 2 when the call or the
			// response handling throws.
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
			// An exception from dismiss is swallowed so the callback below still runs. With a null
			// context, neither dismiss nor the callback runs.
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
				mListener.onAcceptStudentAndClassAssociateComplete(result, errorinfo);
			}
		}
	}

	public interface OnAcceptStudentAndClassAssociateAsyncListener {
		public void onAcceptStudentAndClassAssociateComplete(int result, String errorInfo);
	}

}
