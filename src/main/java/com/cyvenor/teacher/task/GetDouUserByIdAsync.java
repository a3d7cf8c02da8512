/*
 * Loads one DougetMoneyById record for a user id on a worker thread and passes code, message and
 * record to a listener. The user id is the first execute argument. An optional progress dialog is
 * shown first and closed on the UI thread before the callback. Codes are 0 for a zero server code,
 * 1 for any other server code, and 2 for any exception, including a missing argument.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.DougetMoneyById;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class GetDouUserByIdAsync extends AsyncTask<String, Void, Integer> {
	private OnGetDouUserByIdSubListener mListener;
	String info;
	/**
	 * Keeps this default only when the download throws before a response; otherwise it holds the
	 * server's message.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	Context mContext;
	DougetMoneyById mClassData;

	public GetDouUserByIdAsync(Context c,
			OnGetDouUserByIdSubListener onGetLisener) {
		mListener = onGetLisener;
		mContext = c;
	}

	public GetDouUserByIdAsync(FragmentManager manager, Context c,
			OnGetDouUserByIdSubListener onGetLisener) {
		mListener = onGetLisener;
		mManager = manager;
		mContext = c;
	}

	/*
	 * 网络请求之前
	 */
	@Override
	protected void onPreExecute() {
		// A dialog is shown only when a FragmentManager was supplied. Cancelling it cancels the
		// task, so onPostExecute does not run and the listener gets nothing.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetDouUserByIdAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	/*
	 * 异步获取数据的过程
	 */
	@Override
	protected Integer doInBackground(String... params) {
		try {
			String userid = params[0];
			Downloader mDown = new Downloader();
			ZHResponse<DougetMoneyById> mResp = mDown
					.api_user_getmoneybyid(userid);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				// Assigned only on code 0; the listener receives null for codes 1 and 2.
				mClassData = mResp.getRe_data();
				return 0;// 成功
			} else {
				return 1;// 失败
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 2;// 异常
		}
	}

	/*
	 * 网络请求完成时执行
	 */
	@Override
	protected void onPostExecute(Integer result) {

		// Errors while dismissing are ignored so the callback below still happens.
		try {
			if (mContext != null && mDialog != null)
				mDialog.dismiss();
		} catch (Exception e) {
		}

		switch (result) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		default:
			break;
		}

		// No callback happens when the context is null.
		if (mContext != null) {
			if (mListener != null)
				mListener
						.onGetDouUserByIdSubComplete(result, errorinfo, mClassData);
		}

	}

	public interface OnGetDouUserByIdSubListener {
		public void onGetDouUserByIdSubComplete(int code, String info,
				DougetMoneyById allclass);
	}

}
