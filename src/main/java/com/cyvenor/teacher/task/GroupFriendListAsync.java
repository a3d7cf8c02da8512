/*
 * Requests the members of a group for a user through Downloader.api_get_groupfriend and delivers
 * them to a listener as a list of UserInfo. Both constructors store the fragment manager, context
 * and listener. The four-argument form can also suppress the progress dialog, which is otherwise
 * shown when a manager exists. The background call returns 0 for a zero response code, 1 for any
 * other code and 2 on an exception. onPostExecute closes the dialog and forwards the code, message
 * and member list.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GroupFriendListAsync extends AsyncTask<String, Void, Integer> {
	Context mContext = null;
	private OnGroupFriendListSubListener mListener;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	ArrayList<UserInfo> mHomeWorkData;
	/**
	 * Defaults to true, so the three-argument constructor always shows the dialog when given a
	 * manager.
	 */
	boolean mIsShow = true;

	public GroupFriendListAsync(FragmentManager manager, Context context,
			OnGroupFriendListSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public GroupFriendListAsync(FragmentManager manager, Context context,
			OnGroupFriendListSubListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Triggered when the user cancels the dialog. A cancelled AsyncTask skips
					// onPostExecute, so no listener callback follows.
					GroupFriendListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Three strings are needed: user id, group id and the group_friend value. All three are
		// passed through unchanged to the Downloader call.
		String userid = params[0];
		String group_id = params[1];
		String group_friend = params[2];
		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<UserInfo>> mResp = mDownloader.api_get_groupfriend(userid, group_id, group_friend);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				// The member list is stored only when the response code is zero, leaving it null
				// for codes 1 and 2.
				mHomeWorkData = mResp.getRe_data();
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

	@Override
	protected void onPostExecute(Integer result) {
		try {
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch (result) {
		case 0:

			break;
		}
		if (mContext != null && mListener != null) {
			// Passes the server message even on failure; it keeps the default network-error text
			// only when the request threw before a response arrived.
			mListener.onGroupFriendListSubComplete(result, errorinfo, mHomeWorkData);
		}
	}

	public interface OnGroupFriendListSubListener {
		public void onGroupFriendListSubComplete(int code, String info, ArrayList<UserInfo> data);
	}
}
