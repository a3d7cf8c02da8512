/*
 * Requests one page of a teacher's student application entries in the background and delivers it
 * to a listener on the UI thread. The task shows a cancellable progress dialog when a
 * FragmentManager is present. doInBackground stores the list, the page number and the server
 * message in fields, and onPostExecute reads them after dismissing the dialog. The result codes
 * are 0 for success, 1 for a non-zero server code and 2 for an exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.TeacherApplayForData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetTeacherStuApplayForListAsync extends
		AsyncTask<String, Void, Integer> {
	private OnGetTeacherStuApplayForListListener mListener;
	Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;// 请求服务器数据时的滚动条
	FragmentManager mManager = null;// 第一个参数
	ArrayList<TeacherApplayForData> mData;
	/**
	 * Starts at "1", but doInBackground overwrites it with params[1] before making the request.
	 */
	String PageNo = "1";

	public GetTeacherStuApplayForListAsync(FragmentManager manager,
			Context context,
			OnGetTeacherStuApplayForListListener paramListener) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// A cancelled task gets onCancelled, not onPostExecute, so no listener
					// callback follows.
					cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		String userid = params[0];
		// Arguments are userid, page number and page size in that order; the page number is echoed
		// to the listener.
		PageNo = params[1];
		String PageSize = params[2];
		try {
			new Downloader();
			ZHResponse<ArrayList<TeacherApplayForData>> mResp = Downloader
					.api_teacherstu_list(userid, PageNo, PageSize);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				mData = mResp.getRe_data();
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// Server refused the request: mData stays null, errorinfo holds the server's reason.
		return 1; // 1 没有获取成功
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mContext != null) {
			try {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (mContext != null && mListener != null) {
				mListener.onGetTeacherStuApplayForListComplete(result,
						errorinfo, mData, PageNo);
			}
		}
	}

	public interface OnGetTeacherStuApplayForListListener {
		public void onGetTeacherStuApplayForListComplete(int code, String info,
				ArrayList<TeacherApplayForData> list, String PageNo);
	}
}
