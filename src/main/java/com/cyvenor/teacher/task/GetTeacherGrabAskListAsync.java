/*
 * Fetches one page of a teacher's ask items on a background thread and reports the outcome to a
 * listener on the main thread. onPreExecute may show a cancellable progress dialog. doInBackground
 * calls the download helper and stores the list, page number and server message in fields, and
 * onPostExecute reads those fields back. The listener gets result code 0 on success, 1 when the
 * server returns a non-zero code and 2 when the request throws.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * @ClassName: GetTeacherGrabAskListAsync
 * @Description: 教师获取抢答列表
 * 
 */
public class GetTeacherGrabAskListAsync extends
		AsyncTask<String, Void, Integer> {
	private OnGetTeacherGrabAskSubListener mListener;
	Context mContext;
	/**
	 * Default message that reaches the listener only when the request throws before a response
	 * arrives; otherwise the server's info replaces it.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;// 请求服务器数据时的滚动条
	FragmentManager mManager = null;// 第一个参数
	boolean mIsShow = true;
	String pageno;
	ArrayList<UserAskData> mHomeWorkData;

	public GetTeacherGrabAskListAsync(FragmentManager manager, Context context,
			OnGetTeacherGrabAskSubListener paramListener) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
	}

	public GetTeacherGrabAskListAsync(FragmentManager manager, Context context,
			OnGetTeacherGrabAskSubListener paramListener, boolean isShow) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
		mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// No dialog is made without a FragmentManager to host it or when the four-argument
		// constructor passed false; mDialog then stays null and onPostExecute skips dismissal.
		if (mManager != null && mIsShow == true) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a
					// cancelled request never reaches the listener.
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
		// Kept in a field so the requested page travels back to the listener: execute("u1", "3",
		// "20") reports page "3".
		pageno = params[1];
		String pagesize = params[2];

		try {
			new Downloader();
			ZHResponseList<ArrayList<UserAskData>> mResp = Downloader
					.api_problem_se_teacher(userid, pageno, pagesize);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				mHomeWorkData = mResp.getRe_data();
				LogUtil.e("成功---", "");
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// The server answered with a non-zero code, so errorinfo holds its message and the list
		// stays null.
		return 1; // 1 没有获取成功
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mContext != null) {
			// Errors while dismissing are ignored so that the listener is still notified.
			try {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (mContext != null && mListener != null) {
				mListener.onGetTeacherGrabAskSubComplete(result, errorinfo,
						mHomeWorkData, pageno);
			}
		}
	}

	public interface OnGetTeacherGrabAskSubListener {
		public void onGetTeacherGrabAskSubComplete(int code, String info,
				ArrayList<UserAskData> list, String pageno);
	}
}
