/*
 * Submits a request built from five strings on a worker thread and reports only a result code and
 * message to a listener, with no data. An optional progress dialog wraps the call and is closed on
 * the UI thread before the callback. Codes are 0 for a zero server code, 1 for any other server
 * code, and 2 for any exception.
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

public class GetDouIntegalSureAsync extends AsyncTask<String, Void, Integer> {
	private OnGetDouIntegalSureSubListener mListener;
	String info;
	/**
	 * Still holds this default if the request throws before a response exists; otherwise it
	 * carries the server's message.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	Context mContext;

	public GetDouIntegalSureAsync(Context c,
			OnGetDouIntegalSureSubListener onGetLisener) {
		mListener = onGetLisener;
		mContext = c;
	}

	public GetDouIntegalSureAsync(FragmentManager manager, Context c,
			OnGetDouIntegalSureSubListener onGetLisener) {
		mListener = onGetLisener;
		mManager = manager;
		mContext = c;
	}

	/*
	 * 网络请求之前
	 */
	@Override
	protected void onPreExecute() {
		// A dialog is shown only for the FragmentManager constructor. If it is cancelled, the task
		// is cancelled and the listener is never called.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在提交...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetDouIntegalSureAsync.this.cancel(true);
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
			// Execute needs five arguments in this order: userid, setid, bankcard, bankname,
			// username. Fewer throw and give code 2.
			String userid = params[0];
			String setid = params[1];
			String bankcard = params[2];
			String bankname = params[3];
			String username = params[4];
			Downloader mDown = new Downloader();
			// The string payload of the response is never read; only the code and message are
			// used.
			ZHResponse<String> mResp = mDown.api_integral_money(userid, setid,
					bankcard, bankname, username);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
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

		// Exceptions from dismiss are swallowed so the listener is still called.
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

		// The callback is skipped when the context is null.
		if (mContext != null) {
			if (mListener != null)
				mListener.onGetDouIntegalSureSubComplete(result, errorinfo);
		}

	}

	public interface OnGetDouIntegalSureSubListener {
		public void onGetDouIntegalSureSubComplete(int code, String info);
	}

}
