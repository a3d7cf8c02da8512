/*
 * Loads one page of a user's courses of a given type in the background and returns them to a
 * listener on the main thread. If a FragmentManager is passed, a cancellable progress dialog
 * covers the request. doInBackground reads four positional strings, calls the download helper and
 * saves the list and server message. onPostExecute dismisses the dialog and reports code 0 on
 * success, 1 on a non-zero server code or 2 on an exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.PeronCourseData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * @ClassName: GetUserCourseAsync
 * @Description:教师获取我的课程值
 * 
 */
public class GetUserCourseAsync extends AsyncTask<String, Void, Integer> {
	private OnGetUserCourseSubListener mListener;
	Context mContext;
	String errorinfo = "网络错误！";
	String info;
	ArrayList<PeronCourseData> mClassData;
	FragmentManager mManager;
	ProgressDialog mDialog = null;// 请求服务器数据时的滚动条

	/**
	 * Without a FragmentManager, no progress dialog is shown and onPostExecute has nothing to
	 * dismiss.
	 */
	public GetUserCourseAsync(Context context,
			OnGetUserCourseSubListener paramListener) {
		mListener = paramListener;
		mContext = context;
	}

	public GetUserCourseAsync(FragmentManager manager, Context context,
			OnGetUserCourseSubListener paramListener) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancellation makes AsyncTask skip onPostExecute, so the listener receives
					// nothing for this request.
					cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			new Downloader();
			// Arguments are read inside the try block, so fewer than four values give code 2
			// instead of failing the task; the order is userid, type, page number, page size.
			String userid = params[0];
			String type = params[1];
			String pageno = params[2];
			String pagesize = params[3];
			ZHResponseList<ArrayList<PeronCourseData>> mResp = Downloader
					.api_usercourse_list(userid, type, pageno, pagesize);
			errorinfo = mResp.getRe_info();
			LogUtil.e("devuser-获取班级信息--errorinfo", errorinfo);
			LogUtil.e("获取班级信息---doInBackground--code---",
					mResp.getRe_code() + "");
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				mClassData = mResp.getRe_data();
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// The server returned a non-zero code, so mClassData stays null and errorinfo carries its
		// message.
		return 1; // 1 没有获取成功
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mContext != null) {
			try {
				if (mManager != null && mDialog != null) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
			}
			// Unlike the paged ask tasks, no page number is passed back, so the caller must track
			// which page it asked for.
			if (mContext != null && mListener != null) {
				mListener.onGetUserCourseSubComplete(result, errorinfo,
						mClassData);
			}
		}
	}

	public interface OnGetUserCourseSubListener {
		public void onGetUserCourseSubComplete(int code, String info,
				ArrayList<PeronCourseData> list);
	}
}
