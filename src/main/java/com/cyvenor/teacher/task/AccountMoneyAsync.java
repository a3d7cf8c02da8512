/*
 * Fetches a user's income and expense summary list for a given type from
 * Downloader.api_personal_money in the background and delivers the result code, message and list
 * to a listener. The optional progress dialog, shown only when requested and a FragmentManager
 * exists, cancels the task if the user dismisses it. onPostExecute closes the dialog and then
 * calls the listener with the fields that doInBackground filled in.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AccountMoneyData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * 收支统计
 * 
 */
public class AccountMoneyAsync extends AsyncTask<String, Void, Integer> {
	/**
	 * Public and static, so it is one value shared by every instance and can be reassigned from
	 * anywhere.
	 */
	public static String type_0 = "0";
	String errorinfo = "网络错误！";
	String pageno;
	ProgressDialog mDialog = null;
	Context mContext;
	private OnAccountMoneySubListener mListener;
	FragmentManager mManager = null;
	/**
	 * Stays null unless the response has re_code 0, so the listener gets null on results 1 and 2.
	 */
	ArrayList<AccountMoneyData> mHomeWorkData;
	/**
	 * Defaults to true, so the three-argument constructor shows the dialog whenever a
	 * FragmentManager is given.
	 */
	boolean mIsShow = true;

	public AccountMoneyAsync(FragmentManager manager, Context context, OnAccountMoneySubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public AccountMoneyAsync(FragmentManager manager, Context context, OnAccountMoneySubListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		this.mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// Both conditions are needed for the dialog. A cancel from it makes AsyncTask call
		// onCancelled instead of onPostExecute, so the listener is not notified.
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AccountMoneyAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();

	}

	protected Integer doInBackground(String... params) {
		// Expects the user id and type in that order, read before the try.
		String userid = params[0];
		String type = params[1];
		try {
			new Downloader();
			ZHResponseList<ArrayList<AccountMoneyData>> mResp = Downloader.api_personal_money(userid, type);
			this.errorinfo = mResp.getRe_info();
			// 0 on re_code 0 with the list stored, 1 for any other code, 2 on any exception.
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
			// A failing dismiss is swallowed so the listener still gets the result, provided
			// mContext is non-null.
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
		if (mContext != null) {
			if (mListener != null) {
				mListener.onAccountMoneyListSubComplete(result, errorinfo, mHomeWorkData, pageno);
			}
		}
	}

	public interface OnAccountMoneySubListener {
		public void onAccountMoneyListSubComplete(int result, String errorInfo, ArrayList<AccountMoneyData> homeworkSubListData, String pageNo);
	}

}
