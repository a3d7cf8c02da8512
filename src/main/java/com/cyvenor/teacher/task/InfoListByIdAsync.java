/*
 * Fetches the Homework entries for one info id in the background and reports them to a listener on
 * the UI thread. The flow matches the other list tasks: onPreExecute may show a cancellable
 * dialog, and doInBackground makes one Downloader.api_info_get call and turns it into result 0, 1
 * or 2. onPostExecute then dismisses the dialog and calls the listener. errorinfo and
 * mHomeWorkData hold what the background step produced.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class InfoListByIdAsync extends AsyncTask<String, Void, Integer> {

	public interface OnInfoListByIdSubListener {
		void onInfoListByIdComplete(int code, String info,
				ArrayList<Homework> data);
	}

	String errorinfo = "网络错误！";
	ArrayList<Homework> mHomeWorkData;
	ProgressDialog mDialog = null;
	private OnInfoListByIdSubListener mListener;
	FragmentManager mManager = null;
	Context mContext;
	/**
	 * False skips the dialog, and with it the cancel-on-dialog path.
	 */
	boolean mIsShow = true;

	public InfoListByIdAsync(FragmentManager manager, Context context,
			OnInfoListByIdSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	//mIsShow-----false则不显示loading加载框
	public InfoListByIdAsync(FragmentManager manager, Context context,
			OnInfoListByIdSubListener listener, boolean mIsShow) {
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
					InfoListByIdAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The parameter order is infoid, userid, classid, but api_info_get takes userid first;
		// keep both orders in step when editing.
		String infoid = params[0];
		String userid = params[1];// 当前老师用户UID
		String classid = params[2];

		try {
			Downloader mDownloader = new Downloader();
			ZHResponseList<ArrayList<Homework>> mResp = mDownloader
					.api_info_get(userid, infoid, classid);
			errorinfo = mResp.getRe_info();
			// Only re_code 0 stores data; re_code 3, for example, gives result 1 with
			// mHomeWorkData still null and errorinfo set to the server message.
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
		// Errors from dismiss are swallowed so the listener is still notified; dismissal itself
		// also needs a non-null mContext.
		try {
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch (result) {
		case 0: 
			break;
		case 1: 
			break;
		case 2: 
			break;
		}
		if (mContext != null && mListener != null) {
			mListener.onInfoListByIdComplete(result, errorinfo, mHomeWorkData);
		}
	}
}
