/*
 * Retrieves the line items of one order for a user via Downloader.sy_order_detaillist and passes
 * them to a listener. A progress dialog is shown while the request runs if a FragmentManager was
 * supplied and mIsShow is true. Cancelling the dialog cancels the task, which suppresses the
 * callback. The background step produces 0 for a zero response code, 1 for other codes and 2 on an
 * exception. onPostExecute dismisses the dialog and forwards the code, message and data.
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

public class GoodsOrderDetailAsync extends AsyncTask<String, Void, Integer> {
	Context mContext = null;
	private OnGoodsOrderDetailSubListener mListener;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	/**
	 * Null until a successful response; it is assigned only in the zero-code branch.
	 */
	ArrayList<Order> mHomeWorkData;
	boolean mIsShow = true;

	public GoodsOrderDetailAsync(FragmentManager manager, Context context,
			OnGoodsOrderDetailSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public GoodsOrderDetailAsync(FragmentManager manager, Context context,
			OnGoodsOrderDetailSubListener listener, boolean isShow) {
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
					GoodsOrderDetailAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Needs user id then order id. A missing entry throws before the try and is not reported
		// as code 2.
		String userid = params[0];
		String orderid = params[1];
		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<Order>> mResp = mDownloader.sy_order_detaillist(userid, orderid);
			// Overwrites the default message with the server's text as soon as a response object
			// is returned.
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
		case 0:

			break;
		}
		// No callback is made without both a context and a listener, so a caller must supply both
		// to see any result.
		if (mContext != null && mListener != null) {
			mListener.onGoodsOrderDetailComplete(result, errorinfo, mHomeWorkData);
		}
	}

	public interface OnGoodsOrderDetailSubListener {
		public void onGoodsOrderDetailComplete(int code, String info, ArrayList<Order> data);
	}
}
