/*
 * Fetches a list of rule entries for a user id off the UI thread and hands code, message and list
 * to a listener. The user id is the first execute argument. An optional progress dialog is shown
 * first, Downloader runs on a worker thread, and the UI-thread completion step closes the dialog
 * and calls back. Codes are 0 for a zero server code, 1 for any other server code, and 2 for any
 * exception, including a missing argument.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.DouRulesData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetDouIntegalRulesAsync extends
		AsyncTask<String, Void, Integer> {
	private OnGetDouIntegalRulesSubListener mListener;
	String info;
	/**
	 * Still holds this default if the download throws; otherwise it carries the server's message.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	Context mContext;
	ArrayList<DouRulesData> mClassData;

	public GetDouIntegalRulesAsync(Context c,
			OnGetDouIntegalRulesSubListener onGetLisener) {
		mListener = onGetLisener;
		mContext = c;
	}

	public GetDouIntegalRulesAsync(FragmentManager manager, Context c,
			OnGetDouIntegalRulesSubListener onGetLisener) {
		mListener = onGetLisener;
		mManager = manager;
		mContext = c;
	}

	/*
	 * 网络请求之前
	 */
	@Override
	protected void onPreExecute() {
		// A dialog appears only when a FragmentManager was passed. Cancelling it cancels the task,
		// so onPostExecute is skipped and the listener gets no callback.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetDouIntegalRulesAsync.this.cancel(true);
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
			ZHResponse<ArrayList<DouRulesData>> mResp = mDown
					.api_get_integaltomoney(userid);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				// Set only on code 0; for codes 1 and 2 the listener receives null.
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

		// Exceptions from dismiss are ignored so the callback is not lost.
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

		// The listener is notified only when a non-null context was given.
		if (mContext != null) {
			if (mListener != null)
				mListener.onGetDouIntegalRulesSubComplete(result, errorinfo,
						mClassData);
		}

	}

	public interface OnGetDouIntegalRulesSubListener {
		public void onGetDouIntegalRulesSubComplete(int code, String info,
				ArrayList<DouRulesData> allclass);
	}

}
