/*
 * Fetches a page of a user's orders through Downloader.sy_order_infolist and reports the list,
 * message and requested page number to a listener. When a manager is present and mIsShow is true,
 * a progress dialog is shown, and cancelling it cancels the task. doInBackground maps the response
 * to 0 for a zero code, 1 for other codes and 2 on an exception. onPostExecute dismisses the
 * dialog first and then notifies the listener.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GoodsOrderListAsync extends AsyncTask<String, Void, Integer> {
	Context mContext = null;
	private OnGoodsOrderListSubListener mListener;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	ArrayList<Order> mHomeWorkData;
	/**
	 * Stores the page parameter so the callback can report it. It is assigned before the request,
	 * so even code 2 returns it.
	 */
	String pageno;
	boolean mIsShow = true;

	public GoodsOrderListAsync(FragmentManager manager, Context context,
			OnGoodsOrderListSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public GoodsOrderListAsync(FragmentManager manager, Context context,
			OnGoodsOrderListSubListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					GoodsOrderListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Expects user id, page number and page size as three strings, read outside the exception
		// handler.
		String userid = params[0];
		pageno = params[1];
		String pagesize = params[2];
		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<Order>> mResp = mDownloader.sy_order_infolist(userid, pageno, pagesize);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				// Order data is kept only for a zero response code; other outcomes pass null.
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
		// Exceptions thrown while dismissing are discarded so that the listener call below always
		// gets a chance to run.
		try {
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch (result) {
		case 0:

			break;
		}
		if (mContext != null && mListener != null) {
			mListener.onGoodsOrderListSubComplete(result, errorinfo, mHomeWorkData, pageno);
		}
	}

	public interface OnGoodsOrderListSubListener {
		public void onGoodsOrderListSubComplete(int code, String info, ArrayList<Order> data, String page);
	}
}
