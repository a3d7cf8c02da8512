/*
 * Fetches one product's details by product id through Downloader.sy_product_info and delivers them
 * to a listener as a list of Goods. A cancellable progress dialog is shown if a FragmentManager
 * exists and mIsShow is true. The three-argument constructor leaves mIsShow at true, so the dialog
 * shows by default. The background result is 0 for a zero response code, 1 for other codes and 2
 * on an exception. onPostExecute dismisses the dialog and hands the code, message and data on.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.Goods;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GoodsDetailAsync extends AsyncTask<String, Void, Integer> {
	Context mContext = null;
	private OnGoodsDetailSubListener mListener;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	ArrayList<Goods> mHomeWorkData;
	/**
	 * Starts true; only the four-argument constructor can turn the dialog off.
	 */
	boolean mIsShow = true;

	public GoodsDetailAsync(FragmentManager manager, Context context,
			OnGoodsDetailSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public GoodsDetailAsync(FragmentManager manager, Context context,
			OnGoodsDetailSubListener listener, boolean isShow) {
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
					GoodsDetailAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Only the first parameter is used, and it is read before the try.
		String productid = params[0];
		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<Goods>> mResp = mDownloader.sy_product_info(productid);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				// Set only on success, so the listener sees null data for codes 1 and 2.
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
		// Dismiss failures are ignored so that a dialog problem cannot stop delivery of the
		// result.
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
			mListener.onGoodsDetailSubComplete(result, errorinfo, mHomeWorkData);
		}
	}

	public interface OnGoodsDetailSubListener {
		public void onGoodsDetailSubComplete(int code, String info, ArrayList<Goods> data);
	}
}
