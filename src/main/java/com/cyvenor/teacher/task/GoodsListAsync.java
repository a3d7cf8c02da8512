/*
 * Loads one page of products for a type id through Downloader.sy_product_infolist and returns the
 * list to a listener together with the page number that was requested. A cancellable progress
 * dialog is shown if a manager was given and showing was not turned off. doInBackground returns 0
 * for a zero response code, 1 for any other code and 2 if the call throws. onPostExecute closes
 * the dialog and calls the listener.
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

public class GoodsListAsync extends AsyncTask<String, Void, Integer> {
	Context mContext = null;
	private OnGoodsListSubListener mListener;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	ArrayList<Goods> mHomeWorkData;
	/**
	 * Holds the requested page so that onPostExecute can return it. It is set before the try, so
	 * it is present even for code 2.
	 */
	String pageno;
	boolean mIsShow = true;

	public GoodsListAsync(FragmentManager manager, Context context,
			OnGoodsListSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public GoodsListAsync(FragmentManager manager, Context context,
			OnGoodsListSubListener listener, boolean isShow) {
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
					GoodsListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Parameters are type id, page number and page size, in that order. All three are passed
		// to the server as strings, without parsing.
		String typeid = params[0];
		pageno = params[1];
		String pagesize = params[2];
		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<Goods>> mResp = mDownloader.sy_product_infolist(typeid, pageno, pagesize);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				// Data is kept only on success, so a failed page arrives with null data but with
				// its page number.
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
		if (mContext != null && mListener != null) {
			// The echoed page lets a caller tell which request a result belongs to; for example, a
			// call with page 3 returns 3 here whatever the outcome.
			mListener.onGoodsListSubComplete(result, errorinfo, mHomeWorkData, pageno);
		}
	}

	public interface OnGoodsListSubListener {
		public void onGoodsListSubComplete(int code, String info, ArrayList<Goods> data, String page);
	}
}
