/*
 * Deletes a reply via Downloader.api_info_replydel, with a cancellable progress dialog shown while
 * the request runs if a FragmentManager is passed. doInBackground maps the reply to 0 when the
 * server code is 0, 1 for any other code, and 2 when the call throws. onPostExecute dismisses the
 * dialog and hands the number and errorinfo to an OnInfoAddReplyDeleteListener. Cancelling the
 * dialog cancels the task, so the listener is not called at all.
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
 * 删除信息回复
 *
 */
public class InfoAddReplyDeleteAsync extends AsyncTask<String, Void, Integer>
{
	public interface OnInfoAddReplyDeleteListener {
		public void onInfoAddReplyDeleteComplete(int result, String info);
	}
	/**
	 * Fallback message; it is overwritten by re_info on any received reply, so it only reaches the
	 * listener with result 2.
	 */
	String errorinfo = "网络错误！";
	private OnInfoAddReplyDeleteListener mListener;
    Context mContext;
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    public InfoAddReplyDeleteAsync(FragmentManager manager,Context context,OnInfoAddReplyDeleteListener listener) { 
    	mListener = listener;
    	mManager = manager;
    	mContext = context;
    }

	@Override
	protected void onPreExecute() {
        // Without a FragmentManager no dialog is built and mDialog stays null.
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
		// Takes userid then replyid; the reply is addressed by its own id, with no info id needed.
		String userid = params[0];
		String replyid=  params[1];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_info_replydel(userid,replyid);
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
			// Guarded against a missing dialog, and dismiss errors are swallowed so the callback
			// still fires.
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
			mListener.onInfoAddReplyDeleteComplete(result, errorinfo); 
		}
	}
}
