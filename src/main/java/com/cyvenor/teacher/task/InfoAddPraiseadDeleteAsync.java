/*
 * Withdraws a praise from an info item via Downloader.api_info_praisedel on a background thread. A
 * cancellable progress dialog is shown first when a FragmentManager exists, and cancelling it
 * stops the task so onPostExecute and the listener are skipped. doInBackground returns 0 for
 * server code 0, 1 for any other code and 2 on an exception. onPostExecute dismisses the dialog
 * and passes the code and errorinfo to an OnInfoAddPraiseadDeleteListener.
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
 * 取消信息点赞
 *
 */
public class InfoAddPraiseadDeleteAsync extends AsyncTask<String, Void, Integer>
{
	public interface OnInfoAddPraiseadDeleteListener {
		public void onInfoAddPraiseadDeleteComplete(int result, String info);
	}
	/**
	 * Overwritten with the server's re_info whenever a reply is received; the initial text remains
	 * only for result 2.
	 */
	String errorinfo = "网络错误！";
	private OnInfoAddPraiseadDeleteListener mListener;
    Context mContext;
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    public InfoAddPraiseadDeleteAsync(FragmentManager manager,Context context,OnInfoAddPraiseadDeleteListener listener) { 
    	mListener = listener;
    	mManager = manager;
    	mContext = context;
    }

	@Override
	protected void onPreExecute() {

        // Showing the dialog needs a FragmentManager; without one mDialog stays null.
        if(mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在提交..."); 
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true); 
				}
			});
			mDialog.show(mManager, "ProgressDialog");
        }
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {  
		// Two strings are required, userid then innfoid.
		String userid = params[0];
		String innfoid=  params[1];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_info_praisedel(userid,innfoid);
			errorinfo = mResp.getRe_info();			
			// Any code other than 0 falls through to return 1 with the server's message already
			// stored.
			if (mResp.getRe_code() == 0) {
                LogUtil.e("成功---", "");
                return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			// Guarded and exception-tolerant so a missing or broken dialog never blocks the
			// listener call.
			if(mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {} 
		switch (result) {
		case 0:
			break;
		case 1:
			break;

		default:
			break;
		}
		if(mContext != null && mListener != null) {
			mListener.onInfoAddPraiseadDeleteComplete(result, errorinfo); 
		}
	}
}
