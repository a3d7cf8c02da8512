/*
 * Submits a user's feedback text to the server in the background and reports a code and a message
 * to a listener. onPreExecute shows a cancelable dialog when a FragmentManager is given.
 * doInBackground posts the text through Downloader.api_feedback_add, and onPostExecute dismisses
 * the dialog and calls back.
 */
package com.cyvenor.teacher.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

@SuppressLint("HandlerLeak")
public class FeedBackAsync extends AsyncTask<String , Void , Integer>
{
	/**
	 * Default message, kept only when the request throws before a response is read.
	 */
	String errorinfo="网络错误！";
	private OnFeedBackSubListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	public interface OnFeedBackSubListener
	{
		public void onFeedBackSubComplete(int code,String info);
		
	}
	public FeedBackAsync(FragmentManager manager,Context context,OnFeedBackSubListener listener)
	{
		mListener = listener;
		mManager=manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute()
	{
		// The dialog appears only when a manager is supplied. Without one, mDialog stays null and
		// dismissal is skipped.
		if(mManager != null)
		{
			mDialog = ProgressDialog.makeDialog("正在提交...");
			mDialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					FeedBackAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager,"ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		ZHResponse<String> mResp;
		// Params are user id then the feedback content.
		String userid = params[0];
		String content = params[1];
		try 
		{
			new Downloader();
			mResp=Downloader.api_feedback_add(userid,content);
			errorinfo = mResp.getRe_info();
			// Returns 0 for re_code 0, 1 for any other server code, and 2 if anything in the try
			// block throws.
			if(mResp.getRe_code()==0)
			{
				LogUtil.e("成功---", "");
				return 0;
			}
			else
			{
				return 1;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return 2;
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		try
		{
			if(mContext != null && mDialog != null)
			{
				mDialog.dismiss();
			}
		}catch (Exception e) {
			
		}
		
		// The listener is not called when the context is null or the task was cancelled through
		// the dialog.
		if(mContext != null && mListener != null)
		{
			mListener.onFeedBackSubComplete(result, errorinfo);
		}
	}
}
