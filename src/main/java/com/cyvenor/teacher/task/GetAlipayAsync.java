/*
 * Requests payment data for an order from the server in the background and passes it to a listener
 * with a code and a message. A FragmentManager makes onPreExecute show a cancelable dialog.
 * doInBackground calls Downloader.api_order_alipaypay, and onPostExecute dismisses the dialog and
 * reports the code, message and payment string.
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
public class GetAlipayAsync extends AsyncTask<String , Void , Integer>
{
	String errorinfo="网络错误！";
	/**
	 * Starts empty. It is replaced by re_data before the code is checked, so for code 1 the
	 * listener gets whatever data the server sent. If the call itself throws, it stays empty.
	 */
	String pay = "";
	private OnGetAlipayListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	public interface OnGetAlipayListener
	{
		public void onGetAlipayComplete(int code, String info, String pay);
		
	}
	public GetAlipayAsync(FragmentManager manager,Context context,OnGetAlipayListener listener)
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
			mDialog = ProgressDialog.makeDialog("正在跳转支付宝...");
			mDialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					GetAlipayAsync.this.cancel(true);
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
		// Params are order id then user id.
		String proid = params[0];
		String userid = params[1];
		try 
		{
			new Downloader();
			mResp=Downloader.api_order_alipaypay(proid,userid);
			pay = mResp.getRe_data();
			errorinfo = mResp.getRe_info();
			// Code mapping is 0 when re_code is 0, 1 for any other server code, and 2 for an
			// exception.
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
		
		// No callback is made without a context, or after the task was cancelled from the dialog.
		if(mContext != null && mListener != null)
		{
			mListener.onGetAlipayComplete(result, errorinfo, pay);
		}
	}
}
