/*
 * Loads one page of a user's income and expense records from Downloader.api_money_list in the
 * background and returns them, with the page number requested, to a listener. The caller supplies
 * user id, type, page number and page size; onPreExecute may show a cancellable progress dialog
 * and onPostExecute dismisses it before calling back.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AccountDetailData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * 收支明细
 * 
 */
public class AccountMoneyDetailAsync extends AsyncTask<String, Void, Integer> {
	/**
	 * Instance field, so each task has its own copy.
	 */
	public String type_0 = "0";
	String errorinfo = "网络错误！";
	String pageno;
	ProgressDialog mDialog = null;
	Context mContext;
	private OnAccountMoneyDetailSubListener mListener;
	FragmentManager mManager = null;
	/**
	 * Left null unless re_code is 0, so failures and exceptions deliver a null list.
	 */
	ArrayList<AccountDetailData> mHomeWorkData;
	boolean mIsShow = true;

	public AccountMoneyDetailAsync(FragmentManager manager, Context context, OnAccountMoneyDetailSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	public AccountMoneyDetailAsync(FragmentManager manager, Context context, OnAccountMoneyDetailSubListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		this.mIsShow = isShow;
	}

	@Override
	protected void onPreExecute() {
		// The dialog needs both a FragmentManager and mIsShow, which is true unless the
		// four-argument constructor passes false. Cancelling the dialog cancels the task, so
		// onPostExecute and the listener are skipped.
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AccountMoneyDetailAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();

	}

	protected Integer doInBackground(String... params) {
		String userid = params[0];
		String type = params[1];
		// Stored in a field so onPostExecute can echo the requested page back. For example, params
		// "u1", "0", "2", "20" fetch page "2" of size "20", and the listener receives "2" with
		// that page's list.
		pageno = params[2];
		String pagesize = params[3];
		try {
			new Downloader();
			ZHResponseList<ArrayList<AccountDetailData>> mResp = Downloader.api_money_list(userid, type, pageno, pagesize);
			this.errorinfo = mResp.getRe_info();
			// Result 0 on re_code 0, 1 on any other code, 2 when anything in the try throws.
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
			// A failing dismiss is swallowed so the callback below still runs. Both steps are
			// skipped when mContext is null.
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
				mListener.onAccountMoneyDetailListSubComplete(result, errorinfo, mHomeWorkData, pageno);
			}
		}
	}

	public interface OnAccountMoneyDetailSubListener {
		public void onAccountMoneyDetailListSubComplete(int result, String errorInfo, ArrayList<AccountDetailData> homeworkSubListData,
				String pageno);
	}

}
