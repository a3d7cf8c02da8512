/*
 * Fetches a course list for one course type off the UI thread and hands the outcome to a listener.
 * The type is the first execute argument. onPreExecute may show a progress dialog, doInBackground
 * calls Downloader and keeps the server message and list in fields, and onPostExecute closes the
 * dialog on the UI thread and passes code, message and list to the listener. Codes are 0 for a
 * zero server code, 1 for any other server code, and 2 for any exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetCourseAsync extends AsyncTask<String, Void, Integer> {
	private OnGetCourseSubListener mListener;
	public static final String type_1 = "1";
	public static final String type_2 = "2";
	String info;
	/**
	 * Reported as the message when the download throws before a response exists; once a response
	 * arrives, the server's own message replaces it, success included.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	Context mContext;
	ArrayList<CourseData> mClassData;

	public GetCourseAsync(Context c, OnGetCourseSubListener onGetLisener) {
		mListener = onGetLisener;
		mContext = c;
	}

	public GetCourseAsync(FragmentManager manager, Context c,
			OnGetCourseSubListener onGetLisener) {
		mListener = onGetLisener;
		mManager = manager;
		mContext = c;
	}

	/*
	 * 网络请求之前
	 */
	@Override
	protected void onPreExecute() {
		// Only the FragmentManager constructor leads to a dialog. Cancelling the dialog cancels
		// the task, and AsyncTask then runs onCancelled instead of onPostExecute, so the listener
		// is not called.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在获取科目...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetCourseAsync.this.cancel(true);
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
			// Calling execute with no arguments throws here and ends as code 2.
			String coursetype = params[0];
			Downloader mDown = new Downloader();
			ZHResponse<ArrayList<CourseData>> mResp = mDown
					.api_course_list(coursetype);
			errorinfo = mResp.getRe_info();
			LogUtil.e("sampleuser-获取班级信息--errorinfo", errorinfo);
			LogUtil.e("获取班级信息---doInBackground--code---", ""
					+ mResp.getRe_code());
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				// The list is stored only on code 0, so the listener gets null for codes 1 and 2.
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

		// Any exception from dismiss is swallowed so that the listener call below still runs.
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

		// With a null context the listener is never called, whatever the result.
		if (mContext != null) {
			if (mListener != null)
				mListener.onGetCourseSubComplete(result, errorinfo, mClassData);
		}

	}

	public interface OnGetCourseSubListener {
		public void onGetCourseSubComplete(int code, String info,
				ArrayList<CourseData> allclass);
	}

}
