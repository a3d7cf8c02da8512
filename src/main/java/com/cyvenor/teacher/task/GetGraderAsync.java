/*
 * Fetches a list of GraderData entries from Downloader on a worker thread and passes code, message
 * and list to a listener. Unlike the other tasks, it reads no execute arguments. A progress dialog
 * may be shown first and is closed on the UI thread before the callback. Codes are 0 for a zero
 * server code, 1 for any other server code, and 2 for any exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.GraderData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetGraderAsync extends AsyncTask<String, Void, Integer> {
	private OnGetGraderSubListener mListener;
	String info;
	/**
	 * Holds this default only if the request throws before a response; otherwise it is the
	 * server's message.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	Context mContext;
	ArrayList<GraderData> mClassData;

	public GetGraderAsync(Context c, OnGetGraderSubListener onGetLisener) {
		mListener = onGetLisener;
		mContext = c;
	}

	public GetGraderAsync(FragmentManager manager, Context c,
			OnGetGraderSubListener onGetLisener) {
		mListener = onGetLisener;
		mManager = manager;
		mContext = c;
	}

	/*
	 * 网络请求之前
	 */
	@Override
	protected void onPreExecute() {
		// The dialog appears only when a FragmentManager is given. Cancelling it cancels the task,
		// and the listener is then never called.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在获取科目...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetGraderAsync.this.cancel(true);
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
			// Any arguments passed to execute are ignored, so the task can run with none.
			Downloader mDown = new Downloader();
			ZHResponse<ArrayList<GraderData>> mResp = mDown
					.api_classgraders_search();
			errorinfo = mResp.getRe_info();
			LogUtil.e("sampleuser-获取班级信息--errorinfo", errorinfo);
			LogUtil.e("获取班级信息---doInBackground--code---", ""
					+ mResp.getRe_code());
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				// Set only on code 0; the listener receives null for codes 1 and 2.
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

		// Swallowing dismiss failures keeps the callback below reachable.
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

		// The callback runs only when the context is non-null.
		if (mContext != null) {
			if (mListener != null)
				mListener.onGetGraderSubComplete(result, errorinfo, mClassData);
		}

	}

	public interface OnGetGraderSubListener {
		public void onGetGraderSubComplete(int code, String info,
				ArrayList<GraderData> allclass);
	}

}
