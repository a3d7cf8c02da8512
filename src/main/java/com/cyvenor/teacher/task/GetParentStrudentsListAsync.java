/*
 * Loads one page of a parent's student list in the background and passes it to a listener. A
 * progress dialog is shown whenever a FragmentManager was given, and cancelling it cancels the
 * task. doInBackground expects parent id, page number and page size, and it records the page
 * number in PageNo and the list in mClassData. It returns 0 for response code 0, 1 for any other
 * response code, and 2 if an exception is thrown.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserStudentsManagementData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/*获取学生列表
 */
public class GetParentStrudentsListAsync extends AsyncTask<String, Void, Integer> {
	private OnGetParentStrudentsListListener mListener;

	public interface OnGetParentStrudentsListListener {
		public void onGetParentStrudentsListComplete(int result, String errorInfo,ArrayList<UserStudentsManagementData> data,String pageNo);
	}
	
	String errorinfo="网络错误！";
    String info;
    ArrayList<UserStudentsManagementData> mClassData;
    ProgressDialog mDialog=null;
	Context mContext;
	FragmentManager mManager;
	/**
	 * PageNo is sent back to the listener with the result. It stays at 1 if doInBackground fails
	 * before reading params[1].
	 */
	String PageNo="1";//页码，默认1
	public GetParentStrudentsListAsync(FragmentManager manager, Context context, OnGetParentStrudentsListListener listener){
		mListener=listener;
		this.mManager=manager;
		this.mContext=context;
	}
	@Override
	protected void onPreExecute() {
		if(mManager!=null){
			mDialog=ProgressDialog.makeDialog("正在获取...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// After cancel, AsyncTask skips onPostExecute, so the listener gets no
					// callback.
					GetParentStrudentsListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		try {
			String parentid = params[0];
			PageNo = params[1];
			String PageSize = params[2];
			Downloader downloader = new Downloader();
			ZHResponseList<ArrayList<UserStudentsManagementData>> mResp = downloader.api_parentstudent_list(parentid,PageNo,PageSize);
			// The default network error text survives only when the request throws before this
			// line.
			errorinfo = mResp.getRe_info();
			if(mResp.getRe_code()==0){
				mClassData=mResp.getRe_data();
				return 0;
			}else{
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}
	@Override
	protected void onPostExecute(Integer result) {
		try {
			if(mContext!=null&&mDialog!=null){
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch(result){
		case 0:
			
			break;
		case 1:

			break;
		case 2:

			break;
		}
		// A null context suppresses the callback, even though the dialog has already been
		// dismissed.
		if(mContext!=null&&mListener!=null){
			mListener.onGetParentStrudentsListComplete(result,errorinfo,mClassData,PageNo);
		}
	}
}
