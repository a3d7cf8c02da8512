/*
 * Submits a new info post through Downloader.api_info_add on a background thread and reports the
 * outcome to an OnInfoAddSubListener on the UI thread. onPreExecute can show a cancellable
 * progress dialog. doInBackground turns the server reply into 0 when the code is 0, 1 for any
 * other code, or 2 when the call throws. onPostExecute closes the dialog and passes that number
 * with errorinfo to the listener. Cancelling the dialog cancels the task, so AsyncTask skips
 * onPostExecute and the listener is never told.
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
 * 信息新增
 *
 */
public class InfoAddAsync extends AsyncTask<String, Void, Integer>
{
	//新增
	public interface OnInfoAddSubListener {
		public void onInfoAddSubComplete(int result, String info);
	}
	/**
	 * Starts as a fixed fallback message and is replaced by the server's re_info once a reply is
	 * read, so result 2 from a thrown call carries this default text.
	 */
	String errorinfo = "网络错误！";
	private OnInfoAddSubListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	boolean mIsShow = true;

	public InfoAddAsync(FragmentManager manager,Context context,
			OnInfoAddSubListener listener) { 
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	/**
	 * Same as the three-argument form, but the caller can pass false to run without a progress
	 * dialog.
	 */
	public InfoAddAsync(FragmentManager manager, Context context,
			OnInfoAddSubListener listener, boolean isShow) {
		mListener = listener;
		mManager = manager;
		mContext = context;
		mIsShow = isShow; 
	}

	@Override
	protected void onPreExecute() {
		// The dialog needs a FragmentManager to be shown; with none, or with mIsShow false,
		// mDialog stays null.
		if (mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在上传...");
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
		// Expects at least seven strings in this order: userid, classid, type, title, scontent,
		// fileid, isSendMsg; fewer throw here, outside the try, instead of giving result 2.
		String userid = params[0];
		String classid=  params[1];
		String type =  params[2];
		String title =  params[3];
		String scontent=  params[4];
		String fileid=  params[5];
		String isSendMsg = params[6];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_info_add(userid,classid,type,title,scontent,fileid,isSendMsg);
			// Assigned before the code check so both success and a server-side failure hand the
			// server's own message to the listener.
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
			// The null check covers runs where no dialog was shown; any error from dismiss is
			// swallowed so the listener below is still called.
			if(mContext != null && mDialog != null) {  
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

		default:
			break;
		}
		if(mContext != null && mListener != null) {
			mListener.onInfoAddSubComplete(result, errorinfo); 
		}
		
	}
}
