/*
 * Adds a product with a quantity to a user's cart via Downloader.sy_order_trolleysadd and returns
 * the resulting cart list to a listener. The progress dialog appears only when a FragmentManager
 * is present and isShow is true, and cancelling it cancels the task. doInBackground stores the
 * message and cart data in fields and returns 0, 1 or 2 for a zero response code, a non-zero code
 * or an exception. onPostExecute then dismisses the dialog and notifies the listener.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.GoodsCart;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GoodsAddToCartAsync extends AsyncTask<String, Void, Integer> {
	Context mContext = null;
	private OnGoodsAddToCartListener mListener;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	ArrayList<GoodsCart> mHomeWorkData;
	boolean mIsShow = true;

	public GoodsAddToCartAsync(FragmentManager manager, Context context,
			OnGoodsAddToCartListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// With isShow false, no dialog is created; mDialog stays null and the dismiss step later
		// does nothing.
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在加入...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					GoodsAddToCartAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Expects user id, product id and quantity as the first three strings; these are read
		// outside the try.
		String userid = params[0];
		String productid = params[1];
		String num = params[2];
		try {
			Downloader mDownloader = new Downloader();
			ZHResponse<ArrayList<GoodsCart>> mResp = mDownloader.sy_order_trolleysadd(userid, productid, num);
			errorinfo = mResp.getRe_info();
			// The data is taken before the code check, so the listener may receive whatever list
			// the server sent along with code 1.
			mHomeWorkData = mResp.getRe_data();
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
		// The listener is skipped when the context is null, even though the dialog logic never
		// uses the context.
		if (mContext != null && mListener != null) {
			mListener.onGoodsAddToCartComplete(result, errorinfo, mHomeWorkData);
		}
	}

	public interface OnGoodsAddToCartListener {
		public void onGoodsAddToCartComplete(int code, String info, ArrayList<GoodsCart> data);
	}
}
