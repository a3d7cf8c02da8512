/*
 * Submits a user id and a set id on a worker thread and returns the response's string payload to a
 * listener along with the code and message. A progress dialog may wrap the call and is closed on
 * the UI thread before the callback. Codes are 0 for a zero server code, 1 for any other server
 * code, and 2 for any exception, including fewer than two arguments.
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

public class GetDoumoneyChongzhiSureAsync extends
		AsyncTask<String, Void, Integer> {
	private OnGetDoumoneyChongzhiSureSubListener mListener;
	/**
	 * Remains this default only if the call throws before a response; otherwise it is the server's
	 * message.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	Context mContext;
	/**
	 * The response payload, set only on code 0. For codes 1 and 2 the listener receives null.
	 */
	String info_redata;

	public GetDoumoneyChongzhiSureAsync(Context c,
			OnGetDoumoneyChongzhiSureSubListener onGetLisener) {
		mListener = onGetLisener;
		mContext = c;
	}

	public GetDoumoneyChongzhiSureAsync(FragmentManager manager, Context c,
			OnGetDoumoneyChongzhiSureSubListener onGetLisener) {
		mListener = onGetLisener;
		mManager = manager;
		mContext = c;
	}

	/*
	 * 网络请求之前
	 */
	@Override
	protected void onPreExecute() {
		// A dialog is shown only for the FragmentManager constructor. Cancelling it cancels the
		// task, so no callback follows.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在提交...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetDoumoneyChongzhiSureAsync.this.cancel(true);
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
			// Execute needs the arguments in the order userid, then setid.
			String userid = params[0];
			String setid = params[1];
			Downloader mDown = new Downloader();
			ZHResponse<String> mResp = mDown
					.api_order_alipaycharge(userid, setid);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				info_redata = mResp.getRe_data();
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

		// Exceptions from dismiss are ignored so the listener is still reached.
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

		// A null context suppresses the callback entirely.
		if (mContext != null) {
			if (mListener != null)
				mListener.onGetDoumoneyChongzhiSureSubComplete(result,
						errorinfo, info_redata);
		}

	}

	public interface OnGetDoumoneyChongzhiSureSubListener {
		public void onGetDoumoneyChongzhiSureSubComplete(int code, String info,
				String data);
	}

}
