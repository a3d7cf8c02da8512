/*
 * Records a praise on an info item through Downloader.api_info_praiseadd and reports back to an
 * OnInfoAddPraiseadListener. While the request runs on a worker thread, a progress dialog is shown
 * if a FragmentManager was passed. Cancelling that dialog cancels the task and suppresses the
 * callback. The result is 0 when the server code is 0, 1 for any other code and 2 if the call
 * throws, and it is delivered with errorinfo after the dialog is closed.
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
 * 信息点赞
 *
 */
public class InfoAddPraiseadAsync extends AsyncTask<String, Void, Integer>
{
	public interface OnInfoAddPraiseadListener {
		public void onInfoAddPraiseadComplete(int result, String info);
	}
	/**
	 * Fallback text that survives only when the request throws before re_info is read.
	 */
	String errorinfo = "网络错误！";
	private OnInfoAddPraiseadListener mListener;
    Context mContext;
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    public InfoAddPraiseadAsync(FragmentManager manager, Context context,OnInfoAddPraiseadListener listener) { 
    	mListener = listener;
    	mManager = manager;
    	mContext = context;
    }

	@Override
	protected void onPreExecute() {
        // mDialog is created only here, so it stays null when no FragmentManager is given.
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
		// Reads userid and innfoid from the first two params; a shorter array throws before the
		// try.
		String userid = params[0];
		String innfoid=  params[1];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_info_praiseadd(userid,innfoid);
			// Copied before the code is tested so the listener sees the server's message on both
			// outcomes.
			errorinfo = mResp.getRe_info();			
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
			// Any exception from dismiss is swallowed so the callback below still runs.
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
			mListener.onInfoAddPraiseadComplete(result, errorinfo); 
		}
		
	}
}
