/*
 * Sends a create-or-modify class request with seven string fields in the background. It hands the
 * outcome, the server message and any returned ClassData to a listener on the UI thread. A
 * cancellable progress dialog is shown first when a FragmentManager is given, and cancelling it
 * stops onPostExecute and with it the callback. doInBackground fills mdata and errorinfo, and
 * onPostExecute reads them later.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class TeacherCreateOrModifyClassAsync extends AsyncTask<String, Void, Integer> {
	String errorinfo = "网络错误！";
	/**
	 * Set only on server code 0, so for results 1 and 2 the listener receives null.
	 */
	ClassData mdata;

	ProgressDialog mDialog = null;
	Context mContext;
	FragmentManager mManager;
	private OnTeacherCreateOrModifyClassListener mListener;

	public interface OnTeacherCreateOrModifyClassListener {
		public void onTeacherCreateOrModifyClassComplete(int code, String info,ClassData data);
	}

	public TeacherCreateOrModifyClassAsync(FragmentManager manager,
			Context context,OnTeacherCreateOrModifyClassListener listener) {
		this.mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在上传...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					TeacherCreateOrModifyClassAsync.this.cancel(true);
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
			// The expected order is userid, classcode, classid, classname, course id, grade id,
			// then state; a missing entry throws and becomes result 2.
			String userid=params[0];
			String classcode=params[1];
			String classid=params[2];
			String classname=params[3];
			String courseID=params[4];
			String mGrade_id=params[5];
			String state=params[6];
			ZHResponse<ClassData> mResp;
			new Downloader();
			mResp = Downloader.api_class_edit(userid,classcode,classid,classname,courseID,mGrade_id,state);
			// Read before the code check so that a rejection also carries the server's text.
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				mdata = mResp.getRe_data();
				LogUtil.e("成功---", "");
				LogUtil.e("devuser---doInBackground", errorinfo);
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
			// mDialog is non-null only when a FragmentManager was passed to the constructor.
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}

		// All three known codes pass the same three values; only the code and the null-or-set
		// mdata differ.
		switch (result) {
		case 0:
			if (mContext != null && mListener != null) {
				mListener.onTeacherCreateOrModifyClassComplete(result, errorinfo,mdata);
			}
			break;
		case 1:
			if (mContext != null && mListener != null) {
				mListener.onTeacherCreateOrModifyClassComplete(result, errorinfo,mdata);
			}
			break;
		case 2:
			if (mContext != null && mListener != null) {
				mListener.onTeacherCreateOrModifyClassComplete(result, errorinfo,mdata);
			}
			break;

		default:
			break;
		}

	}
}
