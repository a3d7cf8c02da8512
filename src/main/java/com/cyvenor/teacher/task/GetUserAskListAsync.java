/*
 * Loads one page of ask records filtered by state and key for a user in the background, then hands
 * them to a listener on the main thread. A cancellable progress dialog is shown unless there is no
 * FragmentManager or showing was switched off. doInBackground stores the list, requested page and
 * server message in fields, and onPostExecute passes them on with a code. The code is 0 for
 * success, 1 for a non-zero server code and 2 for an exception.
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
 * @ClassName: GetUserAskListAsync
 * @Description: 家长获取答疑列表
 * 
 */
public class GetUserAskListAsync extends AsyncTask<String, Void, Integer> {
	private OnGetUserAskListSubListener mListener;
	Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;// 请求服务器数据时的滚动条
	FragmentManager mManager = null;// 第一个参数
	boolean mIsShow = true;
	String pageno;
	ArrayList<UserAskData> mHomeWorkData;

	public GetUserAskListAsync(FragmentManager manager, Context context,
			OnGetUserAskListSubListener paramListener) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
	}

	public GetUserAskListAsync(FragmentManager manager, Context context,
			OnGetUserAskListSubListener paramListener, boolean isShow) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
		mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null && mIsShow == true) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// After cancel, AsyncTask calls onCancelled rather than onPostExecute, so the
					// listener is not told.
					cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Expected order is userid, state, key, page number, page size; execute("u1", "0", "",
		// "1", "20") requests page "1" of 20 entries.
		String userid = params[0];
		String state = params[1];
		String key = params[2];
		pageno = params[3];
		String pagesize = params[4];

		try {
			new Downloader();
			ZHResponseList<ArrayList<UserAskData>> mResp = Downloader
					.api_problem_list_parent(userid, state, key, pageno, pagesize);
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
		// The server rejected the call, so mHomeWorkData stays null and errorinfo carries the
		// reason.
		return 1; // 1 没有获取成功
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mContext != null) {
			try {
				// Dismiss failures are caught so the listener call is never skipped by them.
				if (mDialog != null) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (mContext != null && mListener != null) {
				mListener.onGetUserAskListSubComplete(result, errorinfo,
						mHomeWorkData, pageno);
			}
		}
	}

	public interface OnGetUserAskListSubListener {
		public void onGetUserAskListSubComplete(int code, String info,
				ArrayList<UserAskData> list, String pageno);
	}
}
