/*
 * Fetches one page of answers in the background and returns it to a listener with a status code,
 * message and page number. A cancelable progress dialog is shown by default, and the four-argument
 * constructor can turn it off. doInBackground calls Downloader.api_answer_list with four string
 * params. onPostExecute dismisses the dialog and echoes the requested page back, so the caller can
 * place the data.
 */
package com.cyvenor.teacher.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AnserData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class GetAskAnswerListAsync extends AsyncTask<String , Void , Integer>
{
	String errorinfo="网络错误！";
	private OnGetAskAnswerListSubListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
    /**
     * Defaults to true. The three-argument constructor therefore always shows the dialog when a
     * manager is given.
     */
    boolean mIsShow = true;
	ArrayList<AnserData> mHomeWorkData;
	/**
	 * Set from params[1] before the request, so it is reported even for codes 1 and 2.
	 */
	String pageno;
	public interface OnGetAskAnswerListSubListener
	{
		public void onGetAskAnswerListSubComplete(int code,String info,ArrayList<AnserData> hwData,String pageNo);
		
	}
	public GetAskAnswerListAsync(FragmentManager manager,Context context,OnGetAskAnswerListSubListener listener)
	{
		mListener = listener;
		mManager=manager;
		mContext = context;
	}

    public GetAskAnswerListAsync(FragmentManager manager,Context context,OnGetAskAnswerListSubListener listener, boolean isShow)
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
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					GetAskAnswerListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager,"ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) 
	{
		ZHResponseList< ArrayList<AnserData> > mResp;
		// Params are proid, page number, page size and user id, in that order. Fewer than four
		// throws outside the try.
		String proid = params[0];
		pageno = params[1];
		String pagesize = params[2];
		String userid = params[3];
		try 
		{
			new Downloader();
			mResp=Downloader.api_answer_list(proid,pageno,pagesize,userid);
			errorinfo = mResp.getRe_info();
			// On re_code 0 the list is stored and 0 is returned. Other codes return 1 and
			// exceptions return 2, leaving the list null.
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
		try
		{
			if(mContext != null && mDialog != null)
			{
				mDialog.dismiss();
			}
		}catch (Exception e) {
			
		}
		
		// The page number is passed back so that a listener handling several pages can tell which
		// request this result answers.
		if(mContext != null && mListener != null)
		{
			mListener.onGetAskAnswerListSubComplete(result, errorinfo,mHomeWorkData,pageno);
		}
	}
}
