/*
 * Loads one page of a filtered Homework list off the UI thread and reports the outcome to a
 * listener. onPreExecute may show a cancellable progress dialog. doInBackground calls
 * Downloader.api_info_list2 and reduces the reply to 0 (re_code 0), 1 (any other re_code) or 2
 * (exception). onPostExecute dismisses the dialog and passes the code, message, list and page
 * number to the listener. The fields errorinfo, mHomeWorkData and pageno carry the background
 * results to the callback.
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

public class InfoListAsync extends AsyncTask<String, Void, Integer> {

	public interface OnInfoListSubListener {
		void onInfoListSubComplete(int code, String info,
				ArrayList<Homework> data, String pageno);
	}

	/**
	 * Stays as this default when the request throws before a response arrives; otherwise it is
	 * replaced by the server's re_info.
	 */
	String errorinfo = "网络错误！";
	ArrayList<Homework> mHomeWorkData;
	ProgressDialog mDialog = null;
	private OnInfoListSubListener mListener;
	FragmentManager mManager = null;
	Context mContext;
	String pageno;
	boolean mIsShow = true;

	public InfoListAsync(FragmentManager manager, Context context,
			OnInfoListSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	//mIsShow-----false则不显示loading加载框
	public InfoListAsync(FragmentManager manager, Context context,
			OnInfoListSubListener listener, boolean mIsShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		this.mIsShow = mIsShow;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
					// listener is not called.
					InfoListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Needs at least ten parameters in this order; a shorter array throws here, outside the
		// try, instead of yielding code 2.
		String userid = params[0];
		String type = params[1];
		String classid = params[2];
		String key = params[3];
		String isread = params[4];
		String isfinish = params[5];
		String startday = params[6];
		String endday = params[7];
		pageno = params[8];
		String pagesize = params[9];

		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<Homework>> mResp = mDownloader
					.api_info_list2(userid, type, classid, key, isread,
							isfinish, startday, endday, pageno, pagesize);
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
		// A null Context suppresses the callback even on success; data stays null unless the
		// result is 0.
		if (mContext != null && mListener != null) {
			mListener.onInfoListSubComplete(result, errorinfo, mHomeWorkData,
					pageno);
		}
	}

}
