/*
 * Submits an order with user id, details, mobile, name, remark and zipcode through
 * Downloader.sy_order_add and tells a listener whether the call worked. A progress dialog is shown
 * first whenever a FragmentManager is supplied, and cancelling it cancels the task. The background
 * step maps a zero response code to 0, any other code to 1 and a thrown exception to 2.
 * onPostExecute closes the dialog and then passes the code and the server message to the listener.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class GoodsAddOrderAsync extends AsyncTask<String, Void, Integer> {
	Context mContext = null;
	private OnGoodsAddOrderListener mListener;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	boolean mIsShow = true;

	public GoodsAddOrderAsync(FragmentManager manager, Context context,
			OnGoodsAddOrderListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在添加...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					GoodsAddOrderAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Six strings are required, in this order. They are read before the try, so a shorter
		// array throws instead of yielding code 2.
		String userid = params[0];
		String details = params[1];
		String mobile = params[2];
		String name = params[3];
		String remark = params[4];
		String zipcode = params[5];
		try {
			Downloader mDownloader = new Downloader();
			ZHResponse<String> mResp = mDownloader.sy_order_add(userid, details, mobile, name, remark, zipcode);
			// The server message replaces the default text for both success and failure codes.
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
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
		// Any exception from dismissing is swallowed so that the listener call below still runs.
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
			mListener.onGoodsAddOrderComplete(result, errorinfo);
		}
	}

	public interface OnGoodsAddOrderListener {
		public void onGoodsAddOrderComplete(int code, String info);
	}
}
