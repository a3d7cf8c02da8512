/*
 * Sends a teacher edit with a user id and a state string through Downloader.api_teacher_edit in
 * the background. It reports the result code and the server message to the listener on the UI
 * thread. No progress dialog is created, so the task runs without visible progress and cannot be
 * cancelled from the UI.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class TeacherParentEditAsync extends AsyncTask<String, Void, Integer> {
	String info;
	String errorinfo = "网络错误！";


	ProgressDialog mDialog = null;
	Context mContext;
	FragmentManager mManager;
	/**
	 * Public, so callers can replace or clear the listener before the task finishes; a null
	 * listener means the result is dropped.
	 */
	public OnTeacherParentEditListener mListener;

	public interface OnTeacherParentEditListener {
		public void onTeacherParentEditComplete(int code, String info);
	}

	public TeacherParentEditAsync(FragmentManager manager,
			Context context,
			OnTeacherParentEditListener listener) {
		this.mListener = listener;
		mManager = manager;
		mContext = context;

	}

	@Override
	protected void onPreExecute() {
		// Only delegates; nothing in this class assigns mDialog.
		super.onPreExecute();
	}

	// Result: 0 success, 1 rejected by server, 2 exception
	@Override
	protected Integer doInBackground(String... params) {
		try {
			
			// params[0] is the user id and params[1] the state; a missing entry throws and yields
			// result 2.
			String userid = params[0];
			String state = params[1];
			ZHResponse<String> mResp;

			new Downloader();
			mResp = Downloader
					.api_teacher_edit(userid,state);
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

	@Override
	protected void onPostExecute(Integer result) {
		try {
			// With mDialog never assigned in this class, this check fails and the dismissal is
			// skipped.
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}

		// Each handled code triggers the same callback, so callers branch on the code they
		// receive.
		switch (result) {
		case 0:
			if (mContext != null && mListener != null) {
				mListener.onTeacherParentEditComplete(result, errorinfo);
			}
			break;
		case 1:
			if (mContext != null && mListener != null) {
				mListener.onTeacherParentEditComplete(result, errorinfo);
			}
			break;
		case 2:
			if (mContext != null && mListener != null) {
				mListener.onTeacherParentEditComplete(result, errorinfo);
			}
			break;

		default:
			break;
		}

	}
}
