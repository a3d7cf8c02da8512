/*
 * Changes a user's avatar by sending a logo URL through Downloader.user_edit_logo off the UI
 * thread, then hands a result code, the server message and that URL to a listener. Execute
 * arguments are the user id, then the URL. The code is 0 when the server returns 0, 1 for other
 * server codes and 2 when anything in the try throws, which leaves the default network-error text
 * in place.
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

/**
 *
 * 头像更改接口
 */
public class ModifyUserLogoAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String errorinfo = "网络错误！";
	String info;
	ProgressDialog mDialog = null;
	FragmentManager mManager;
	/**
	 * Echoed to the listener in onPostExecute; it holds the submitted URL, not one returned by the
	 * server, and stays empty when fewer than two arguments are passed.
	 */
	String mlogourl = "";

	public interface OnModifyUserLogoListener {
		void onModifyUserLogoComplete(int errorcode, String info,String logoUrl);
	}

	private OnModifyUserLogoListener mListener;

	public ModifyUserLogoAsync(FragmentManager fm, Context content, OnModifyUserLogoListener listener) {
		mListener = listener;
		mManager = fm;
		mContext = content;
	}

	protected void onPreExecute() {

		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在修改...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ModifyUserLogoAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			String userid = params[0];
			mlogourl = params[1];
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.user_edit_logo(userid,mlogourl);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---","");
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
			mListener.onModifyUserLogoComplete(result, errorinfo,mlogourl);
		}
	}
}
