/*
 * Retrieves Homework detail for one info id and student off the UI thread. onPreExecute optionally
 * shows a progress dialog, and cancelling that dialog cancels the task. doInBackground passes its
 * four parameters to Downloader.api_info_get_student and converts the reply into 0 (re_code 0), 1
 * (other re_code) or 2 (exception). onPostExecute dismisses the dialog and calls the listener with
 * the code, message and list.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * 获取老师任务信息 详情
 */
public class InfoListByIdByStudentAsync extends AsyncTask<String, Void, Integer> {

	/**
	 * Invoked on the UI thread; data is null for codes 1 and 2.
	 */
	public interface OnInfoListByIdByStudentSubListener {
		void onInfoListByIdByStudentComplete(int code, String info,
				ArrayList<Homework> data);
	}

	String errorinfo = "网络错误！";
	ArrayList<Homework> mHomeWorkData;
	ProgressDialog mDialog = null;
	private OnInfoListByIdByStudentSubListener mListener;
	FragmentManager mManager = null;
	Context mContext;
	boolean mIsShow = true;

	public InfoListByIdByStudentAsync(FragmentManager manager, Context context,
			OnInfoListByIdByStudentSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	//mIsShow-----false则不显示loading加载框
	public InfoListByIdByStudentAsync(FragmentManager manager, Context context,
			OnInfoListByIdByStudentSubListener listener, boolean mIsShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		this.mIsShow = mIsShow;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					InfoListByIdByStudentAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Expects infoid, student id, user id and class id in that order and forwards them in the
		// same order; fewer than four entries throw before the try.
		String infoid = params[0];
		String Studentid = params[1];
		String userid = params[2];
		String classid = params[3];

		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<Homework>> mResp = mDownloader
					.api_info_get_student(infoid, Studentid, userid, classid);
			// Set before the code check so the listener gets the server message on both success
			// and failure.
			errorinfo = mResp.getRe_info();
			switch (mResp.getRe_code()) {
			case 0:
				mHomeWorkData = mResp.getRe_data();
				LogUtil.e("成功---", "");
				return 0;
			default:
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}

	@SuppressWarnings("static-access")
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
		case 1: 
			break;
		case 2: 
			break;
		}
		// No callback happens when mContext is null or when the task was cancelled through the
		// dialog.
		if (mContext != null && mListener != null) {
			mListener.onInfoListByIdByStudentComplete(result, errorinfo,
					mHomeWorkData);
		}
	}
}
