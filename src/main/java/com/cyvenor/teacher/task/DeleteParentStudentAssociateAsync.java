/*
 * Removes a parent–student link on the server in the background and reports a status code and
 * message to a listener. The dialog is shown whenever a FragmentManager is given, and cancelling
 * it cancels the task. doInBackground calls Downloader.api_parentstudent_delete with the two ids,
 * and onPostExecute dismisses the dialog and then calls the listener.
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
public class DeleteParentStudentAssociateAsync extends AsyncTask<String , Void , Integer>
{
	/**
	 * Default message, reported when the request throws before the server replies.
	 */
	String errorinfo="网络错误！";
	private OnDeleteParentStudentAssociateListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;
	public interface OnDeleteParentStudentAssociateListener
	{
		public void onDeleteParentStudentAssociateComplete(int code,String info);
		
	}
	public DeleteParentStudentAssociateAsync(FragmentManager manager,Context context,OnDeleteParentStudentAssociateListener listener)
	{
		mListener = listener;
		mManager=manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute()
	{
		// There is no show flag in this class: a non-null manager always shows the dialog and a
		// null one never does.
		if(mManager != null)
		{
			mDialog = ProgressDialog.makeDialog("正在移除...");
			mDialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					DeleteParentStudentAssociateAsync.this.cancel(true);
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
		// Params are parent id then student id.
		String parentid = params[0];
		String studentid = params[1];
		try 
		{
			new Downloader();
			mResp=Downloader.api_parentstudent_delete(parentid,studentid);
			errorinfo = mResp.getRe_info();
			// 0 means re_code was 0, 1 means another server code, and 2 means an exception. For
			// code 1 the listener receives the server's re_info text.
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
		
		// There is no callback without a context. There is also none after cancellation, because
		// AsyncTask then skips onPostExecute.
		if(mContext != null && mListener != null)
		{
			mListener.onDeleteParentStudentAssociateComplete(result, errorinfo);
		}
	}
}
