/*
 * Fetches a page of questions for a teacher, filtered by accept type and a search key, and
 * delivers them to a listener along with the page number. The dialog is on by default and can be
 * turned off through the four-argument constructor; cancelling it cancels the task. doInBackground
 * saves the page number and the list in fields that onPostExecute forwards. It returns 0 for
 * response code 0, 1 for other codes and 2 on exceptions.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetTeacherAlreadyAskListAsync extends AsyncTask<String, Void, Integer> {
	private OnGetTeacherAlreadyAskListSubListener mListener;
	
	ArrayList<UserAskData> mHomeWorkData;
	
	public interface OnGetTeacherAlreadyAskListSubListener {
		public void onGetTeacherAlreadyAskListSubComplete(int result, String errorInfo,ArrayList<UserAskData> data,String pageno);
	}
	String errorinfo="网络错误！";
    ProgressDialog mDialog=null;
	Context mContext;
	FragmentManager mManager=null;
	/**
	 * True by default, so the three-argument constructor shows the dialog whenever manager is
	 * non-null.
	 */
	boolean mIsShow=true;
	String pageno;
	public GetTeacherAlreadyAskListAsync(FragmentManager manager, Context context, OnGetTeacherAlreadyAskListSubListener listener){
		mListener=listener;
		this.mManager=manager;
		this.mContext=context;
	}
	public GetTeacherAlreadyAskListAsync(FragmentManager manager, Context context, OnGetTeacherAlreadyAskListSubListener listener,boolean isShow){
		mListener=listener;
		this.mManager=manager;
		this.mContext=context;
		this.mIsShow=isShow;
	}
	@Override
	protected void onPreExecute() {
		if(mManager!=null&&mIsShow){
			mDialog=ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					GetTeacherAlreadyAskListAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}
	@Override
	protected Integer doInBackground(String... params) {
		// Five params are required: user id, accept type, key, page number and page size. They are
		// read outside the try, so a shorter array throws instead of returning 2.
		String userid = params[0];
		String accepttype=params[1];
		String key=params[2];
		// Stored in a field because onPostExecute echoes it to the listener to identify the page.
		pageno=params[3];
		String pagesize=params[4];
		try {
			Downloader downloader = new Downloader();
			ZHResponseList<ArrayList<UserAskData>> mResp = downloader.api_problem_list_teacher(userid, accepttype, key, pageno, pagesize);
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				mHomeWorkData = mResp.getRe_data();
				LogUtil.e("成功---", "");
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// Dismiss errors are ignored so the callback still fires.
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
		if(mContext!=null&&mListener!=null){
			mListener.onGetTeacherAlreadyAskListSubComplete(result,errorinfo,mHomeWorkData,pageno);
		}
	}

}
