/*
 * Loads a user's friend list in the background and hands it to a listener along with a status code
 * and message. The dialog can be turned off with the four-argument constructor and is shown by
 * default. doInBackground calls Downloader.sy_get_friend, and onPostExecute dismisses any dialog
 * and reports the result. The list moves from the worker thread to the UI thread in a field.
 */
package com.cyvenor.teacher.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FriendListAsync extends AsyncTask<String , Void , Integer>
{
	String errorinfo="网络错误！";
	private OnFriendListSubListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
    /**
     * Defaults to true, so only the four-argument constructor with false loads without a dialog.
     */
    boolean mIsShow = true;
	/**
	 * Holds the friend list when re_code is 0 and stays null for codes 1 and 2.
	 */
	ArrayList<UserInfo> mHomeWorkData;
	public interface OnFriendListSubListener
	{
		public void onFriendListSubComplete(int code,String info,ArrayList<UserInfo> hwData);
		
	}
	public FriendListAsync(FragmentManager manager,Context context,OnFriendListSubListener listener)
	{
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

    public FriendListAsync(FragmentManager manager,Context context,OnFriendListSubListener listener, boolean isShow)
    {
        mListener = listener;
        mManager = manager;
        mContext = context;
        mIsShow = isShow;
    }

	@Override
	protected void onPreExecute()
	{
		if(mManager != null && mIsShow)
		{
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					FriendListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager,"ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		ZHResponseList< ArrayList<UserInfo> > mResp;
		// Only params[0], the user id, is read. Extra params are ignored.
		String userid = params[0];
		try 
		{
			new Downloader();
			mResp=Downloader.sy_get_friend(userid);
			errorinfo = mResp.getRe_info();
			// 0 on re_code 0, 1 for other server codes, 2 on an exception. errorinfo is
			// overwritten whenever a response object comes back.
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
		// Dismissal failures are ignored so that the callback still fires.
		try
		{
			if(mContext != null && mDialog != null)
			{
				mDialog.dismiss();
			}
		}catch (Exception e) {
			
		}
		
		// Requires a non-null context and listener. Listeners should check the code before using
		// the list, which is null unless the code is 0.
		if(mContext != null && mListener != null)
		{
			mListener.onFriendListSubComplete(result, errorinfo,mHomeWorkData);
		}
	}
}
