/*
 * Runs a balance payment call for an order off the main thread and reports the outcome to a
 * listener. onPreExecute may show a cancelable progress dialog, doInBackground calls
 * Downloader.api_order_payok and turns the response into a result code, and onPostExecute
 * dismisses the dialog and passes the code and the server message to the listener. The message
 * reaches the UI thread from the worker thread through the errorinfo field.
 */
package com.cyvenor.teacher.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

@SuppressLint("HandlerLeak")
public class BalancePayAsync extends AsyncTask<String , Void , Integer>{

	/**
	 * Default message. It is reported unchanged when the request throws before any response
	 * arrives.
	 */
	String errorinfo = "网络错误！";
	private OnBalancePaySubListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	/**
	 * The three-argument constructor leaves this false, so only the four-argument form with true
	 * shows a dialog.
	 */
	boolean mIsShow;
	public interface OnBalancePaySubListener {
		public void onBalancePaySubComplete(int code, String info);
	}

	public BalancePayAsync(FragmentManager manager,Context context, OnBalancePaySubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

    public BalancePayAsync(FragmentManager manager,Context context, OnBalancePaySubListener listener, boolean isShow) {
        mListener = listener;
        mManager = manager;
        mContext = context;
        mIsShow = isShow;
    }


	@Override
	protected void onPreExecute() {
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在提交...");
			// Cancelling the dialog cancels the task. AsyncTask then calls onCancelled instead of
			// onPostExecute, so the listener gets no callback.
			mDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					BalancePayAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		ZHResponse<String> mResp;
		// Expects at least two params, order id then user id. These reads sit outside the try, so
		// a short array does not become code 2.
		String proid = params[0];
		String userid = params[1];
		try {
			new Downloader();
			mResp=Downloader.api_order_payok(proid,userid);
			errorinfo = mResp.getRe_info();
			// Result codes are 0 when re_code is 0, 1 for any other server code, and 2 when the
			// call or the response handling throws.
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

		// The listener is called only if a context was supplied. The context is not otherwise used
		// here.
		if (mContext != null && mListener != null) {
			mListener.onBalancePaySubComplete(result, errorinfo);
		}
	}
}
