/*
 * Sends a user-group edit to the server in the background and reports the outcome to a listener.
 * The edit carries a group id, a user id, a name, content, an insert flag and a state. The task
 * takes no FragmentManager and shows no dialog. doInBackground returns 0 when the server code is
 * 0, 1 for another code and 2 on an exception, and onPostExecute forwards that and the message.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserGroupEditEditAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	/**
	 * Values for the sixth execute argument, the state.
	 */
	public static String state1 = "1";
	public static String state0 = "0";
	String errorinfo = "网络错误！";
	private OnUserGroupEditEditSubListener mListener;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;

	public UserGroupEditEditAsync(Context context,
			OnUserGroupEditEditSubListener listener) {
		mListener = listener;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Read outside the try, so fewer than six strings throw from doInBackground instead of
		// giving 2.
		String groupId = params[0];
		String userID = params[1];
		String Name = params[2];
		String sContent = params[3];
		String isInsert = params[4];
		String state = params[5];
		try {
			Downloader mDownloader = new Downloader();
			ZHResponse<String> mResp = mDownloader.api_usergroup_edit(groupId, userID, Name,
					sContent, isInsert, state);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}

	}

	protected void onPostExecute(Integer result) {
		try {
			if (mContext != null) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
		switch (result) {
		case 0:
			break;
		default:
			break;
		}

		if ((mContext != null) && (mListener != null)) {
			mListener.onUserGroupEditEditSubComplete(result, errorinfo);
		}
	}

	public interface OnUserGroupEditEditSubListener {
		public void onUserGroupEditEditSubComplete(int result, String info);
	}
}
