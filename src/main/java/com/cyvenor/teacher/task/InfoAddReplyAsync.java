/*
 * Posts a reply to an info item through Downloader.api_info_replyadd and reports the outcome to an
 * OnInfoAddReplyListener. A progress dialog is shown before the request when a FragmentManager is
 * available; cancelling it cancels the task, and AsyncTask then skips onPostExecute. The
 * background work returns 0 for server code 0, 1 for any other code and 2 if the call throws.
 * onPostExecute closes the dialog and passes that number with errorinfo.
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
 * 信息回复
 *
 */
public class InfoAddReplyAsync extends AsyncTask<String, Void, Integer>
{
	public interface OnInfoAddReplyListener {
		public void onInfoAddReplyComplete(int result, String info);
	}
	/**
	 * Replaced by the server's re_info once a reply is read; this initial text is what the
	 * listener gets on result 2.
	 */
	String errorinfo = "网络错误！";
	private OnInfoAddReplyListener mListener;
    Context mContext;
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    public InfoAddReplyAsync(FragmentManager manager,Context context,OnInfoAddReplyListener listener) { 
    	mListener = listener;
    	mManager = manager;
    	mContext = context;
    }

	@Override
	protected void onPreExecute() {
        // mDialog is assigned only inside this branch, so it is null when no FragmentManager was
        // given.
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
		// Expects at least five strings in order: userid, innfoid, parentid, touserid, scontent; a
		// shorter array throws here, outside the try.
		String userid = params[0];
		String innfoid=  params[1];
		String parentid=  params[2];
		String touserid=  params[3];
		String scontent=  params[4];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_info_replyadd(userid,innfoid,parentid, touserid,scontent);
			// Stored before the success test so failures also report the server's explanation.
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
			// Exceptions from dismiss are ignored so the listener is still reached.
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
			mListener.onInfoAddReplyComplete(result, errorinfo); 
		}
		
	}
}
