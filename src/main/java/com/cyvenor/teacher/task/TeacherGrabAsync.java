/*
 * Submits a grab request for one item in the background through Downloader.api_answer_seckill. It
 * returns the outcome, the server message and the list of AnserData to a listener on the UI
 * thread. A cancellable progress dialog is shown when a FragmentManager is given. mAnserData and
 * errorinfo are written in doInBackground and read in onPostExecute.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AnserData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class TeacherGrabAsync extends AsyncTask<String, Void, Integer> {

	String errorinfo = "网络错误！";

	/**
	 * Filled from the reply whatever its code, so a rejected response still delivers the server's
	 * list; it stays null only when the call throws.
	 */
	ArrayList<AnserData> mAnserData = null;

	ProgressDialog mDialog = null;
	Context mContext;
	FragmentManager mManager = null;
	private OnTeacherGrabListener mListener;

	public interface OnTeacherGrabListener {
		public void onTeacherGrabComplete(int code, String info,
				ArrayList<AnserData> mdata);
	}

	public TeacherGrabAsync(FragmentManager manager, Context context,
			OnTeacherGrabListener listener) {
		this.mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在抢单...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancelling here means onPostExecute does not run, so the listener is not
					// told about the grab's outcome.
					TeacherGrabAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	// Result: 0 success, 1 rejected by server, 2 exception
	@Override
	protected Integer doInBackground(String... params) {
		// Read outside the try, so fewer than two params throws out of doInBackground itself
		// instead of producing result 2.
		String proid = params[0];
		String userid = params[1];

		try {
			ZHResponse<ArrayList<AnserData>> mResp;
			new Downloader();

			mResp = Downloader.api_answer_seckill(proid, userid);

			this.errorinfo = mResp.getRe_info();
			// Taken before the code check, so the list is forwarded for results 0 and 1 alike.
			this.mAnserData = mResp.getRe_data();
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

		// The listener decides from the code whether to trust mAnserData, since it may be present
		// even on code 1.
		switch (result) {
		case 0:
			if (mContext != null && mListener != null) {
				mListener.onTeacherGrabComplete(result, errorinfo, mAnserData);
			}
			break;
		case 1:
			if (mContext != null && mListener != null) {
				mListener.onTeacherGrabComplete(result, errorinfo, mAnserData);
			}
			break;
		case 2:
			if (mContext != null && mListener != null) {
				mListener.onTeacherGrabComplete(result, errorinfo, mAnserData);
			}
			break;

		default:
			break;
		}

	}

}
