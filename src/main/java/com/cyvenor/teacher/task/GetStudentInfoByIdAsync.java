/*
 * Searches students by student id and key, one page at a time, and returns the matching UserInfo
 * list to a listener. A cancellable search progress dialog is shown whenever a FragmentManager is
 * supplied. doInBackground returns 0 when the response code is 0, 1 for any other code, and 2 if
 * anything throws, including too few params. onPostExecute dismisses the dialog and calls the
 * listener if a context was given.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetStudentInfoByIdAsync extends AsyncTask<String, Void, Integer> {
	private OnGetStudentInfoByIdListener mListener;
	
	public interface OnGetStudentInfoByIdListener {
		public void onGetStudentInfoByIdComplete(int result, String errorInfo,ArrayList<UserInfo> mUserInfo);
	}
	
	String errorinfo="网络错误！";
    String info;
    ArrayList<UserInfo> mUserData;
    ProgressDialog mDialog=null;
	Context mContext;
	FragmentManager mManager;
	
	public GetStudentInfoByIdAsync(FragmentManager manager, Context context, OnGetStudentInfoByIdListener listener){
		mListener=listener;
		this.mManager=manager;
		this.mContext=context;
	}
	@Override
	protected void onPreExecute() {
		if(mManager!=null){
			mDialog=ProgressDialog.makeDialog("正在搜索...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Once the task is cancelled, onPostExecute is not called, so no result
					// reaches the listener.
					GetStudentInfoByIdAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		try {
			// params must be student id, search key, page number and page size, in that order.
			// Unlike the list tasks, this one does not pass the page number back to the listener.
			String studentid=params[0];
			String key = params[1];
			String pageno = params[2];
			String pagesize = params[3];
			Downloader downloader = new Downloader();
			ZHResponse<ArrayList<UserInfo>> mResp = downloader.api_student_search(studentid, key, pageno, pagesize);
			errorinfo = mResp.getRe_info();
			LogUtil.e("devtwo-用户信息修改--errorinfo", errorinfo);
			LogUtil.e("登录---doInBackground--code---", mResp.getRe_code()+"");
			if(mResp.getRe_code()==0){
				LogUtil.e("成功---", "");
				mUserData=mResp.getRe_data();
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
		if(result==0){
		}
		if(mContext!=null&&mListener!=null){
			// mUserData is null unless result is 0, and errorinfo carries the server message
			// whenever a response arrived.
			mListener.onGetStudentInfoByIdComplete(result,errorinfo,mUserData);
		}
	}

}
