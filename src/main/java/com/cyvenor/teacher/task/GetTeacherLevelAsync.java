/*
 * Loads a page of star level entries on a background thread and passes them to a listener on the
 * main thread. A cancellable progress dialog is shown only when a FragmentManager was given.
 * doInBackground stores the server message and list in fields, and onPostExecute hands them on
 * with a result code. The code is 0 on success, 1 when the server returns a non-zero code and 2
 * when anything in the request throws.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.TeacherLevelData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * @ClassName: GetTeacherLevelAsync
 * @Description:获取教师申请星级信息
 * 
 */
public class GetTeacherLevelAsync extends AsyncTask<String, Void, Integer> {
	private OnGetTeacherLevelSubListener mListener;
	Context mContext;
	String errorinfo = "网络错误！";
	String info;
	ArrayList<TeacherLevelData> mClassData;

	/**
	 * Without a FragmentManager, mManager stays null, so the task runs with no progress dialog.
	 */
	public GetTeacherLevelAsync(Context context,
			OnGetTeacherLevelSubListener paramListener) {
		mListener = paramListener;
		mContext = context;
	}

	ProgressDialog mDialog = null;// 请求服务器数据时的滚动条
	FragmentManager mManager;// 第一个参数

	public GetTeacherLevelAsync(FragmentManager manager, Context context,
			OnGetTeacherLevelSubListener paramListener) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在获取星级...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// After cancel, AsyncTask runs onCancelled rather than onPostExecute, so the
					// listener is not called.
					cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// Parameters are read inside the try block, so a call with fewer than two values
			// returns code 2 instead of failing the task.
			String pageno = params[0];
			String pagesize = params[1];

			new Downloader();

			ZHResponse<ArrayList<TeacherLevelData>> mResp = Downloader
					.api_starlevel_list(pageno, pagesize);
			errorinfo = mResp.getRe_info();
			LogUtil.e("devuser-获取班级信息--errorinfo", errorinfo);
			LogUtil.e("获取班级信息---doInBackground--code---",
					mResp.getRe_code() + "");
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				mClassData = mResp.getRe_data();
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// Non-zero server code: the list stays null and errorinfo carries the server message.
		return 1; // 1 没有获取成功
	}

	@Override
	protected void onPostExecute(Integer result) {
		// mContext is only tested for null here; a task built with a null Context never notifies
		// its listener.
		if (mContext != null) {
			try {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (mContext != null && mListener != null) {
				mListener.onGetTeacherLevelSubComplete(result, errorinfo,
						mClassData);
			}
		}
	}

	public interface OnGetTeacherLevelSubListener {
		public void onGetTeacherLevelSubComplete(int code, String info,
				ArrayList<TeacherLevelData> list);
	}
}
