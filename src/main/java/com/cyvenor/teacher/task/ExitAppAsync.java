/*
 * Sends an exit request for a user to the server in the background and reports the outcome to a
 * listener as a code and a message. A non-null FragmentManager makes onPreExecute show a
 * cancelable dialog. doInBackground calls Downloader.exit_app, and onPostExecute dismisses the
 * dialog before invoking the callback.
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
public class ExitAppAsync extends AsyncTask<String , Void , Integer>
{
	String errorinfo="网络错误！";
	private OnExitAppSubListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	public interface OnExitAppSubListener
	{
		public void onExitAppSubComplete(int code,String info);
		
	}
	public ExitAppAsync(FragmentManager manager,Context context,OnExitAppSubListener listener)
	{
		mListener = listener;
		mManager=manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute()
	{
		if(mManager != null)
		{
			mDialog = ProgressDialog.makeDialog("正在退出...");
			mDialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					ExitAppAsync.this.cancel(true);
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
		String userid = params[0];
		// Params are user id then a type value, both passed to exit_app unchanged.
		String type = params[1];
		try 
		{
			new Downloader();
			mResp=Downloader.exit_app(userid,type);
			// The server's message replaces the default before the code is checked, so it is
			// reported for both success and failure.
			errorinfo = mResp.getRe_info();
			// Code mapping is 0 for success, 1 for a non-zero re_code and 2 for an exception.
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
		// Any exception from dismiss is ignored so that the listener call below still runs.
		try
		{
			if(mContext != null && mDialog != null)
			{
				mDialog.dismiss();
			}
		}catch (Exception e) {
			
		}
		
		if(mContext != null && mListener != null)
		{
			mListener.onExitAppSubComplete(result, errorinfo);
		}
	}
}
