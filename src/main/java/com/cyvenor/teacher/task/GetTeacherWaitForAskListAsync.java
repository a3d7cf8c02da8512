/*
 * Fetches a filtered page of questions waiting for a teacher's answer in the background and
 * reports it to a listener on the main thread. An optional cancellable progress dialog covers the
 * request. doInBackground unpacks seven positional strings, calls the download helper and keeps
 * the list, page number and server message in fields for onPostExecute. The callback carries code
 * 0 on success, 1 on a non-zero server code and 2 when the request throws.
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
 * @ClassName: GetTeacherWaitForAskListAsync
 * @Description:老师获取待回答列表
 * 
 */
public class GetTeacherWaitForAskListAsync extends
		AsyncTask<String, Void, Integer> {
	private OnGetTeacherAskListSubListener mListener;
	Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;// 请求服务器数据时的滚动条
	FragmentManager mManager = null;// 第一个参数
	boolean mIsShow = true;
	String pageno;
	ArrayList<UserAskData> mHomeWorkData;

	public GetTeacherWaitForAskListAsync(FragmentManager manager,
			Context context,
			OnGetTeacherAskListSubListener paramListener) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
	}

	public GetTeacherWaitForAskListAsync(FragmentManager manager,
			Context context,
			OnGetTeacherAskListSubListener paramListener, boolean isShow) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
		mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is skipped when no FragmentManager was given or the four-argument constructor
		// passed false.
		if (mManager != null && mIsShow == true) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Once cancelled, AsyncTask delivers onCancelled instead of onPostExecute, so
					// the listener stays silent.
					cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Positional order matters: execute(userid, courseid, graderid, key, level, "2", "10")
		// asks for page "2" of size 10, and "2" is echoed to the listener.
		String userid = params[0];
		String courseid = params[1];
		String graderid = params[2];
		String key = params[3];
		String level = params[4];
		pageno = params[5];
		String pagesize = params[6];
		try {
			new Downloader();
			ZHResponseList<ArrayList<UserAskData>> mResp = Downloader
					.api_problem_list(userid, courseid, graderid, key, level, pageno, pagesize);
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
		// Non-zero server code: the list stays null and errorinfo holds the server's message.
		return 1; // 1 没有获取成功
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mContext != null) {
			try {
				// A failure while dismissing is swallowed so that the callback below still runs.
				if (mDialog != null) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (mContext != null && mListener != null) {
				mListener.onGetTeacherAskListSubComplete(result, errorinfo,
						mHomeWorkData, pageno);
			}
		}
	}

	public interface OnGetTeacherAskListSubListener {
		public void onGetTeacherAskListSubComplete(int code, String info,
				ArrayList<UserAskData> list, String pageno);
	}
}
