/*
 * Fetches one page of a user's call list in the background and returns it to a listener with a
 * status code. onPreExecute can show a cancelable progress dialog, and doInBackground calls
 * Downloader.api_call_usercalllist. onPostExecute dismisses the dialog and reports the code, the
 * server message, the list and the requested page number. The list, the message and the page
 * number pass from the worker thread to the UI thread through fields.
 */
package com.cyvenor.teacher.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.CallListData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class CallListAsync extends AsyncTask<String , Void , Integer>
{
	String errorinfo="网络错误！";
	private OnCallListSubListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
    /**
     * Defaults to true, so the three-argument constructor shows the dialog. Pass false to load
     * without one.
     */
    boolean mIsShow = true;
	/**
	 * Stays null unless re_code is 0, so listeners get null for codes 1 and 2.
	 */
	ArrayList<CallListData> mHomeWorkData;
	/**
	 * Echoed back so the listener can tell which page a result belongs to. It is set before the
	 * request, so it is present even when the request fails.
	 */
	String pageno;
	public interface OnCallListSubListener
	{
		public void onCallListListSubComplete(int code,String info,ArrayList<CallListData> hwData,String pageNo);
		
	}
	public CallListAsync(FragmentManager manager,Context context,OnCallListSubListener listener)
	{
		mListener = listener;
		mManager=manager;
		mContext = context;
	}

    public CallListAsync(FragmentManager manager,Context context,OnCallListSubListener listener, boolean isShow)
    {
        mListener = listener;
        mManager=manager;
        mContext = context;
        mIsShow = isShow;
    }

	@Override
	protected void onPreExecute()
	{
		if(mManager != null && mIsShow)
		{
			mDialog = ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					CallListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager,"ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		ZHResponseList< ArrayList<CallListData> > mResp;
		// Params are user id, page number and page size, in that order, all passed through as
		// strings.
		String userid = params[0];
		pageno = params[1];
		String pagesize = params[2];
		try 
		{
			new Downloader();
			mResp = Downloader.api_call_usercalllist(userid,pageno,pagesize);
			errorinfo = mResp.getRe_info();
			// On re_code 0 the list is stored and 0 is returned. Other server codes return 1 and
			// any exception returns 2. errorinfo keeps its default only if the call throws first.
			if(mResp.getRe_code()==0)
			{
				mHomeWorkData = mResp.getRe_data();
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
		// Exceptions from dismissing the dialog are swallowed so that the listener is still
		// notified.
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
			mListener.onCallListListSubComplete(result, errorinfo,mHomeWorkData,pageno);
		}
	}
}
