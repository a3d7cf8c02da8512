/*
 * Fetches one page of IntegralDetailData records for a user in the background and delivers them to
 * a listener. onPreExecute can show a cancellable progress dialog. doInBackground calls
 * Downloader.api_integral_list with the user id, page number and page size and converts the reply
 * to result 0, 1 or 2. onPostExecute dismisses the dialog and passes on the result, message,
 * records and page number.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.IntegralDetailData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * 获取积分明细列表
 */
public class IntegralMoneyDetailAsync extends
		AsyncTask<String, Void, Integer> {
	public String type_0 = "0";

	public interface OnIntegralMoneyDetailSubListener {
		void onIntegralMoneyDetailSubComplete(int code, String info,
												ArrayList<IntegralDetailData> data, String pageno);
	}

	String errorinfo = "网络错误！";
	/**
	 * Set only when re_code is 0; otherwise the listener receives null.
	 */
	ArrayList<IntegralDetailData> mHomeWorkData;
	ProgressDialog mDialog = null;
	private OnIntegralMoneyDetailSubListener mListener;
	FragmentManager mManager = null;
	Context mContext;
	String pageno;
	boolean mIsShow = true;

	public IntegralMoneyDetailAsync(FragmentManager manager, Context context,
									OnIntegralMoneyDetailSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	// mIsShow-----false则不显示loading加载框
	public IntegralMoneyDetailAsync(FragmentManager manager, Context context,
									OnIntegralMoneyDetailSubListener listener, boolean mIsShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		this.mIsShow = mIsShow;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					IntegralMoneyDetailAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Exactly three parameters are read (user id, page number, page size); extra entries are
		// ignored and missing ones throw before the try.
		String userid = params[0];
		pageno = params[1];
		String pagesize = params[2];

		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<IntegralDetailData>> mResp = mDownloader
					.api_integral_list(userid, pageno, pagesize);
			errorinfo = mResp.getRe_info();
			// re_code 0 gives result 0 with data; any other value, such as 5, gives result 1 with
			// only the server message.
			switch (mResp.getRe_code()) {
				case 0:
					mHomeWorkData = mResp.getRe_data();
					LogUtil.e("成功---", "");
					return 0;
				default:
					return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onPostExecute(Integer result) {
		try {
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch (result) {
			case 0: // 获取成功
				break;
			case 1: // 失败
				break;
			case 2: // 网络错误
				break;
		}
		// Reached only if the task was not cancelled; a null mContext also suppresses the call.
		if (mContext != null && mListener != null) {
			mListener.onIntegralMoneyDetailSubComplete(result, errorinfo, mHomeWorkData,
					pageno);
		}
	}
}
