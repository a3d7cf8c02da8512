/*
 * Fetches a list of DouRulesData entries for a user id through api_get_moneytointegal on a worker
 * thread and passes code, message and list to a listener. The user id is the first execute
 * argument. A progress dialog may be shown before the call and is closed on the UI thread before
 * the callback. Codes are 0 for a zero server code, 1 for any other server code, and 2 for any
 * exception.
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

public class GetDoumoneyChongzhiRulesAsync extends
		AsyncTask<String, Void, Integer> {
	private OnGetDoumoneyChongzhiRulesSubListener mListener;
	String info;
	/**
	 * Stays at this default if the call throws before a response; otherwise it is the server's
	 * message.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	Context mContext;
	ArrayList<DouRulesData> mClassData;

	public GetDoumoneyChongzhiRulesAsync(Context c,
			OnGetDoumoneyChongzhiRulesSubListener onGetLisener) {
		mListener = onGetLisener;
		mContext = c;
	}

	public GetDoumoneyChongzhiRulesAsync(FragmentManager manager, Context c,
			OnGetDoumoneyChongzhiRulesSubListener onGetLisener) {
		mListener = onGetLisener;
		mManager = manager;
		mContext = c;
	}

	/*
	 * 网络请求之前
	 */
	@Override
	protected void onPreExecute() {
		// The dialog exists only with the FragmentManager constructor. Cancelling it cancels the
		// task, so the listener is not called.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetDoumoneyChongzhiRulesAsync.this.cancel(true);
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
			// An empty argument list throws here and is reported as code 2.
			String userid = params[0];
			Downloader mDown = new Downloader();
			ZHResponse<ArrayList<DouRulesData>> mResp = mDown
					.api_get_moneytointegal(userid);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				// Stored only on code 0, so codes 1 and 2 deliver a null list.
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

		// Exceptions from dismiss are swallowed so the callback still runs.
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

		// The listener is called only with a non-null context.
		if (mContext != null) {
			if (mListener != null)
				mListener.onGetDoumoneyChongzhiRulesSubComplete(result, errorinfo,
						mClassData);
		}

	}

	public interface OnGetDoumoneyChongzhiRulesSubListener {
		public void onGetDoumoneyChongzhiRulesSubComplete(int code, String info,
				ArrayList<DouRulesData> allclass);
	}

}
