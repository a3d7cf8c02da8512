/*
 * Looks up a user by id on the server in the background and hands the result code, the message and
 * the returned UserReData to a listener, together with a type tag chosen by the caller. The tag
 * given to the constructor comes back untouched. This lets one listener tell apart lookups started
 * for different reasons, such as the getinfo and onContactAdded constants. A cancellable progress
 * dialog appears only when a FragmentManager is supplied.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserGetIdInfoAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	public static final int getinfo=1;
	public static final int onContactAdded=2;

	String errorinfo = "网络错误！";
	private OnUserGetIdInfoSubListener mListener;
	FragmentManager mManager;
	ProgressDialog mDialog = null;
	UserReData mUserData;
	int mType=0;
	public UserGetIdInfoAsync(FragmentManager manager, Context context, OnUserGetIdInfoSubListener listener,int type) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		mType=type;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UserGetIdInfoAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			String userid = params[0];
			Downloader mDownloader = new Downloader();
			// Any exception from here on, including a missing params[0] above, becomes result 2
			// with the default message.
			ZHResponse<UserReData> mResp = mDownloader.user_info_by_id(userid);
			errorinfo = mResp.getRe_info();

			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				// mUserData stays null unless the server code is 0.
				mUserData=mResp.getRe_data();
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
			// The tag passed back is whatever the constructor received; this class never compares
			// it with getinfo or onContactAdded.
			mListener.onUserGetIdInfoSubComplete(result, errorinfo,mUserData,mType);
		}
	}

	public interface OnUserGetIdInfoSubListener {
		public void onUserGetIdInfoSubComplete(int result, String info,UserReData mUserData,int type);
	}
}
