/*
 * Fetches one page of the user's collected Homework items through
 * Downloader.api_info_collectionlist and passes the result code, message, list and page number to
 * a listener. Execute arguments are user id, page number and page size, in that order.
 * onPreExecute optionally shows a cancelable progress dialog. doInBackground maps server code 0 to
 * 0, other codes to 1 and exceptions to 2, and onPostExecute dismisses the dialog and notifies the
 * listener.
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
 *
 * 我的收藏
 */
public class MyCollectListAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	/**
	 * Set from the second argument and passed back with the list, so the listener receives the
	 * page number the data was requested for.
	 */
	String pageno;
	boolean mIsShow = true;

	public interface OnCollectListSubListener {
		void onCollectListSubComplete(int errorcode, String errorinfo,
				ArrayList<Homework> mHomeWorkData, String pageno);
	}

	/**
	 * Null unless the server returned code 0.
	 */
	ArrayList<Homework> mHomeWorkData;
	private OnCollectListSubListener mListener;

	public MyCollectListAsync(FragmentManager fm, Context content,
			OnCollectListSubListener listener) {
		mListener = listener;
		mManager = fm;
		mContext = content;
	}

	public MyCollectListAsync(FragmentManager fm, Context content,
			OnCollectListSubListener listener, boolean isShow) {
		mListener = listener;
		mManager = fm;
		mContext = content;
		mIsShow = isShow;
	}

	protected void onPreExecute() {

		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					MyCollectListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// These reads sit outside the try, so fewer than three arguments throws instead of
		// yielding result 2.
		String userid = params[0];
		pageno = params[1];
		String pagesize = params[2];
		try {
			Downloader downloader = new Downloader();
			ZHResponseList<ArrayList<Homework>> mResp = downloader
					.api_info_collectionlist(userid, pageno, pagesize);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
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

		default:
			break;
		}
		if (mContext != null && mListener != null) {
			mListener.onCollectListSubComplete(result, errorinfo, mHomeWorkData,
					pageno);
		}
	}
}
