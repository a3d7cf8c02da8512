/*
 * Loads the list of LeaveType entries from the server off the UI thread and reports it to a
 * listener. It follows the same steps as the list tasks: an optional cancellable dialog, one
 * Downloader.api_leave_typelist call reduced to result 0, 1 or 2, then dialog dismissal and the
 * callback. Unlike those tasks, it reads no execute parameters and uses ZHResponse rather than
 * ZHResponseList.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.LeaveType;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

//请假类型列表
public class LeaveTypeAsync extends AsyncTask<String, Void, Integer> {
	/**
	 * data is left null for codes 1 and 2.
	 */
	public interface OnLeaveTypeSubListener {
		void onLeaveTypeSubComplete(int code, String info,
				ArrayList<LeaveType> data);
	}

	String errorinfo = "网络错误！";
	ArrayList<LeaveType> mHomeWorkData;
	ProgressDialog mDialog = null;
	private OnLeaveTypeSubListener mListener;
	FragmentManager mManager = null;
	Context mContext;
	boolean mIsShow = true;

	public LeaveTypeAsync(FragmentManager manager, Context context,
			OnLeaveTypeSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	//mIsShow-----false则不显示loading加载框
	public LeaveTypeAsync(FragmentManager manager, Context context,
			OnLeaveTypeSubListener listener, boolean mIsShow) {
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
					LeaveTypeAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	/**
	 * Any arguments passed to execute are ignored, so calling execute() with none is enough.
	 */
	@Override
	protected Integer doInBackground(String... params) {

		try {
			Downloader mDownloader = new Downloader();
			ZHResponse<ArrayList<LeaveType>> mResp = mDownloader
					.api_leave_typelist();
			// Read before the code check so that even a failed reply carries the server's message
			// to the listener.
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
		// Swallowing dismiss errors keeps the listener call below reachable.
		try {
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch (result) {
		case 0: // 获取成功
			break;
		case 1: // 失败
			break;
		case 2: // 网络错误
			break;
		}
		if (mContext != null && mListener != null) {
			mListener.onLeaveTypeSubComplete(result, errorinfo, mHomeWorkData);
		}
	}
}
