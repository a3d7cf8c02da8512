/*
 * Adds an info item to a user's collection through Downloader.api_info_collectionadd and tells an
 * OnInfoAddCollectionListener how it went. A progress dialog is shown before the call when a
 * FragmentManager is given, and cancelling it cancels the task so no callback runs. The background
 * step returns 0 when the server code is 0, 1 for any other code and 2 when the call throws.
 * onPostExecute dismisses the dialog and passes that number with errorinfo.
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
 * 信息收藏
 *
 */
public class InfoAddCollectionAsync extends AsyncTask<String, Void, Integer>
{
	public interface OnInfoAddCollectionListener {
		public void onInfoAddCollectionComplete(int result, String info);
	}
	/**
	 * Default message kept only if the request throws before a reply is read; otherwise it holds
	 * the server's re_info.
	 */
	String errorinfo = "网络错误！";
	private OnInfoAddCollectionListener mListener;
    Context mContext;
    ProgressDialog mDialog =  null;
    FragmentManager mManager = null;
    public InfoAddCollectionAsync(FragmentManager manager,Context context,OnInfoAddCollectionListener listener) { 
    	mListener = listener;
    	mManager = manager;
    	mContext = context;
    }

	@Override
	protected void onPreExecute() {
		//这里是开始网络请求的时候提示
        if(mManager != null) {
			// Only reached when a FragmentManager was supplied; otherwise mDialog stays null and
			// onPostExecute skips dismissing it.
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
		// Needs at least two strings, userid then innfoid, read before the try so a short array is
		// not turned into result 2.
		String userid = params[0];
		String innfoid=  params[1];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_info_collectionadd(userid,innfoid);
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
			// Errors from dismiss are ignored so the listener call below always gets its turn.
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
			mListener.onInfoAddCollectionComplete(result, errorinfo); 
		}
		
	}
}
