/*
 * Loads one page of Homework entries for a student without blocking the UI thread. A progress
 * dialog may be shown first. The background step forwards eleven string parameters to
 * Downloader.api_info_liststudent and maps the reply to 0, 1 or 2. The UI-thread step dismisses
 * the dialog and reports the code, message, list and requested page to the listener.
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
 * 获取学生任务信息列表
 */
public class InfoListByStudentAsync extends AsyncTask<String, Void, Integer> {

	/**
	 * pageno echoes params[9] unchanged, letting the caller match the response to the page it
	 * asked for.
	 */
	public interface OnInfoListByStudentSubListener {
		void onInfoListByStudentComplete(int code, String info,
				ArrayList<Homework> data, String pageno);
	}

	String errorinfo = "网络错误！";
	ArrayList<Homework> mHomeWorkData;
	ProgressDialog mDialog = null;
	private OnInfoListByStudentSubListener mListener;
	FragmentManager mManager = null;
	Context mContext;
	String pageno;
	boolean mIsShow = true;

	public InfoListByStudentAsync(FragmentManager manager, Context context,
			OnInfoListByStudentSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	//mIsShow-----false则不显示loading加载框
	public InfoListByStudentAsync(FragmentManager manager, Context context,
			OnInfoListByStudentSubListener listener, boolean mIsShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		this.mIsShow = mIsShow;
	}

	@Override
	protected void onPreExecute() {
		// Without a FragmentManager, or with mIsShow false, mDialog stays null and onPostExecute
		// skips the dismiss.
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					InfoListByStudentAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Requires eleven parameters; if any is missing, the array index throws outside the try,
		// so that case never reaches the listener as code 2.
		String studentid = params[0];
		String createuserid = params[1];
		String type = params[2];
		String classid = params[3];
		String key = params[4];
		String isread = params[5];
		String isfinish = params[6];
		String startday = params[7];
		String endday = params[8];
		pageno = params[9];
		String pagesize = params[10];

		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<Homework>> mResp = mDownloader
					.api_info_liststudent(studentid, createuserid, type,
							classid, key, isread, isfinish, startday, endday,
							pageno, pagesize);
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
			// Any exception thrown by the Downloader call or by reading its reply lands here;
			// errorinfo keeps its default if the throw came before re_info was read.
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
		if (mContext != null && mListener != null) {
			mListener.onInfoListByStudentComplete(result, errorinfo,
					mHomeWorkData, pageno);
		}
	}

}
