/*
 * Removes an info item from a user's collection via Downloader.api_info_collectiondel, with a
 * cancellable progress dialog while the request runs. doInBackground yields 0 for a server code of
 * 0, 1 for any other code and 2 for an exception. onPostExecute closes the dialog and forwards the
 * code and message to an OnInfoAddCollectionDeleteListener. If the dialog is cancelled the task is
 * cancelled too, and AsyncTask then skips onPostExecute, so the listener hears nothing.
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
 * 取消信息收藏
 *
 */
public class InfoAddCollectionDeleteAsync extends AsyncTask<String, Void, Integer>
{
	public interface OnInfoAddCollectionDeleteListener {
		public void onInfoAddCollectionDeleteComplete(int result, String info);
	}
	/**
	 * Holds the fallback text until a reply arrives; after that it carries the server's re_info
	 * for both success and failure.
	 */
	String errorinfo = "网络错误！";
	private OnInfoAddCollectionDeleteListener mListener;
    Context mContext;
    ProgressDialog mDialog =  null;
    FragmentManager mManager = null;
    public InfoAddCollectionDeleteAsync(FragmentManager manager,Context context,OnInfoAddCollectionDeleteListener listener) { 
    	mListener = listener;
    	mManager = manager;
    	mContext = context;
    }

	@Override
	protected void onPreExecute() {
        // No FragmentManager means no dialog, leaving mDialog null for the check in onPostExecute.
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
		// params must hold at least userid and innfoid, in that order.
		String userid = params[0];
		String innfoid=  params[1];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_info_collectiondel(userid,innfoid);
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
			// Dismissal is guarded and its exceptions dropped so that a dialog problem cannot stop
			// the listener from being notified.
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
		// The listener is called only when both a context and a listener were given; the integer
		// is 0, 1 or 2 as set in doInBackground.
		if(mContext != null && mListener != null) {
			mListener.onInfoAddCollectionDeleteComplete(result, errorinfo); 
		}
		
	}
}
