/*
 * Retrieves a user's call types and their counts on a background thread and reports them to a
 * listener on the main thread. A cancellable progress dialog appears when a FragmentManager is
 * present and showing is on. doInBackground sends only the user id, then stores the returned list
 * and server message for onPostExecute. The listener receives code 0 on success, 1 when the server
 * returns a non-zero code and 2 when the request throws.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.Usernumber;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * @ClassName: GetUserCallNumberAsync
 * @Description:  获取用户呼叫类型及与呼叫数量
 * 
 */
public class GetUserCallNumberAsync extends AsyncTask<String, Void, Integer> {
	private OnGetUserCallNumberListener mListener;
	Context mContext;
	String errorinfo = "网络错误！";
	String info;
	ArrayList<Usernumber> mUsernumber;
	FragmentManager mManager;// 第一个参数
	ProgressDialog mDialog = null;// 请求服务器数据时的滚动条
	/**
	 * Set through the four-argument constructor; false runs the request with no dialog.
	 */
	boolean mIsShowDialog = true;

	public GetUserCallNumberAsync(FragmentManager manager, Context context,OnGetUserCallNumberListener paramListener) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
	}
	
	public GetUserCallNumberAsync(FragmentManager manager, Context context,OnGetUserCallNumberListener paramListener,boolean isShowDialog) {
		mListener = paramListener;
		mManager = manager;
		mContext = context;
		mIsShowDialog = isShowDialog;
	}
	
	@Override
	protected void onPreExecute() {
		if (mManager != null && mIsShowDialog) {
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling routes the task to onCancelled, so onPostExecute and the listener
					// never run.
					cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		try {
			// Read inside the try block, so calling execute() with no argument yields code 2.
			String userid = params[0];
			
			new Downloader();

			ZHResponseList<ArrayList<Usernumber>> mResp = Downloader.api_callinfo_byuserid(userid);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				mUsernumber = mResp.getRe_data();
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// Non-zero server code: mUsernumber stays null and errorinfo holds the server's text.
		return 1; // 1 没有获取成功
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mContext != null) {
			try {
				// Both checks are needed because the dialog exists only when a FragmentManager was
				// supplied.
				if (mManager != null && mDialog != null) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (mContext != null && mListener != null) {
				mListener.onGetUserCallNumberComplete(result, errorinfo, mUsernumber);
			}
		}
	}

	public interface OnGetUserCallNumberListener {
		public void onGetUserCallNumberComplete(int code, String info,ArrayList<Usernumber> data);
	}
}
