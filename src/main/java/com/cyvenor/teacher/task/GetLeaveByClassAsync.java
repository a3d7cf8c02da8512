/*
 * Loads one page of LeaveInfo records on a worker thread and returns the records and the page
 * number to a listener. The execute arguments are classid, pageno, pagesize, day and userid, in
 * that order. The page number is kept in a field so the callback can say which page it belongs to.
 * A progress dialog appears only when requested and is closed on the UI thread before the
 * callback. Codes are 0 for a zero server code, 1 for any other server code, and 2 for any
 * exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.LeaveInfo;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetLeaveByClassAsync extends AsyncTask<String, Void, Integer> {
	private OnGetLeaveByClassListener mListener;
	/**
	 * pageno is written by doInBackground and read back in onPostExecute. It stays null if fewer
	 * than two arguments were passed.
	 */
	String info, pageno;
	/**
	 * Remains this default only if the request throws before a response; otherwise it is the
	 * server's message.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	Context mContext;
	ArrayList<LeaveInfo> mClassData;
	/**
	 * Defaults to false, so the two-argument constructor never shows a dialog.
	 */
	boolean mIsShowDialog;

	public GetLeaveByClassAsync(Context c,
			OnGetLeaveByClassListener onGetLisener) {
		mListener = onGetLisener;
		mContext = c;
	}

	public GetLeaveByClassAsync(FragmentManager manager, Context c,
			OnGetLeaveByClassListener onGetLisener, boolean isShowDialog) {
		mListener = onGetLisener;
		mManager = manager;
		mContext = c;
		mIsShowDialog = isShowDialog;
	}

	/*
	 * 网络请求之前
	 */
	@Override
	protected void onPreExecute() {
		// Both a FragmentManager and the flag are needed. Cancelling the dialog cancels the task,
		// so onPostExecute and the listener are skipped.
		if (mManager != null && mIsShowDialog) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetLeaveByClassAsync.this.cancel(true);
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
			String classid = params[0];
			// Stored before the call, so the page number is still reported when the request fails
			// with code 1 or 2.
			pageno = params[1];
			String pagesize = params[2];
			String day = params[3];
			String userid = params[4];
			Downloader mDown = new Downloader();
			ZHResponse<ArrayList<LeaveInfo>> mResp = mDown
					.api_leave_byclass(classid, pageno, pagesize, day, userid);
			errorinfo = mResp.getRe_info();
			LogUtil.e("sampleuser-获取班级信息--errorinfo", errorinfo);
			LogUtil.e("获取班级信息---doInBackground--code---", ""
					+ mResp.getRe_code());
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				// Set only on code 0; codes 1 and 2 give the listener a null list.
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

		// Exceptions from dismiss are swallowed so the listener still hears the result.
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

		// The listener is skipped when the context is null. Otherwise it receives the echoed page
		// number, for example "2" when execute was given "2" as its second argument.
		if (mContext != null) {
			if (mListener != null)
				mListener.onGetLeaveByClassComplete(result, errorinfo,
						mClassData, pageno);
		}

	}

	public interface OnGetLeaveByClassListener {
		public void onGetLeaveByClassComplete(int code, String info,
				ArrayList<LeaveInfo> allclass, String pageno);
	}

}
