/*
 * Asks the server to remove a teacher from a class in the background and reports the code and the
 * server message to a listener on the UI thread. When a FragmentManager is supplied, a cancellable
 * progress dialog is shown while the request runs. Cancelling it suppresses onPostExecute and
 * therefore the callback.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class TeacherExitClassAsync extends AsyncTask<String, Void, Integer> {
	String info;
	String errorinfo = "网络错误！";


	ProgressDialog mDialog = null;
	Context mContext;
	FragmentManager mManager;
	private OnTeacherExitClassListener mListener;

	public interface OnTeacherExitClassListener {
		public void onTeacherExitClassComplete(int code, String info);
	}

	public TeacherExitClassAsync(FragmentManager manager, Context context, OnTeacherExitClassListener listener) {
		this.mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在退出...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					// AsyncTask skips onPostExecute after cancel, so a cancelled exit never
					// reaches the listener.
					TeacherExitClassAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	// Result: 0 success, 1 rejected by server, 2 exception
	@Override
	protected Integer doInBackground(String... params) {
		try {
			// params[0] is the user id and params[1] the class id; both go to
			// api_classtearch_delete in that order.
			String userid = params[0];
			String classid = params[1];

			ZHResponse<String> mResp;
			new Downloader();
			mResp = Downloader.api_classtearch_delete(userid, classid);
			// Copied before the code check so the listener gets the server's text on rejection as
			// well as on success.
			this.errorinfo = mResp.getRe_info();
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
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}

		// Cases 0, 1 and 2 are handled alike, and the default branch is never reached for codes
		// produced here.
		switch (result) {
		case 0:
			if (mContext != null && mListener != null) {
				mListener.onTeacherExitClassComplete(result, errorinfo);
			}
			break;
		case 1:
			if (mContext != null && mListener != null) {
				mListener.onTeacherExitClassComplete(result, errorinfo);
			}
			break;
		case 2:
			if (mContext != null && mListener != null) {
				mListener.onTeacherExitClassComplete(result,errorinfo);
			}
			break;

		default:
			break;
		}

	}
}
