/*
 * Sends a call record, made up of caller and called user ids and mobile numbers, to
 * Downloader.sy_calllist_add in the background and reports the result code and server message to a
 * listener. Unlike the sibling tasks, it shows no progress dialog; onPostExecute goes straight to
 * the listener.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

/**
 * 添加通话记录
 * 
 */
public class AddCallAsync extends AsyncTask<String, Void, Integer> {
	/**
	 * Replaced by the server's re_info whenever a response is returned, so it holds the default
	 * only after an exception.
	 */
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	Context mContext;
	private OnAddCallListener mListener;
	FragmentManager mManager = null;

	public AddCallAsync(FragmentManager manager, Context context,
			OnAddCallListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// Only calls the superclass; no dialog is created, so the user cannot cancel this task
		// from the UI.
		super.onPreExecute();

	}

	protected Integer doInBackground(String... params) {
		// Expects caller user id, caller mobile, called user id and called mobile in that order.
		// They are read before the try, so fewer than four strings throw instead of giving result
		// 2.
		String calleruserid = params[0];
		String callermobile = params[1];
		String calleduserid = params[2];
		String calledmobile = params[3];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.sy_calllist_add(calleruserid,
					callermobile, calleduserid, calledmobile);
			this.errorinfo = mResp.getRe_info();
			// 0 when re_code is 0, 1 for any other code, 2 on a caught exception.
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
			if (mContext != null) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		} catch (Exception e) {

		}
		switch (result) {
		case 0:// 成功
			break;
		case 1:// 失败
			break;
		case 2:// 异常
			break;
		}
		// The listener is called only when both the context and the listener are non-null.
		if (mContext != null) {
			if (mListener != null) {
				mListener.onAddCallComplete(result, errorinfo);
			}
		}
	}

	public interface OnAddCallListener {
		public void onAddCallComplete(int result, String errorInfo);
	}

}
