/*
 * Sends a student's details to the server's student-edit call off the UI thread and reports the
 * outcome to a listener. onPreExecute shows a cancellable progress dialog when a FragmentManager
 * was given. doInBackground makes the request and maps it to 0 (server code 0), 1 (any other
 * server code) or 2 (any exception). onPostExecute dismisses the dialog and hands the code, the
 * message and any returned UserInfo to the listener. errorinfo and userInfo are written on the
 * background thread and read afterwards on the UI thread.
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

public class UserCreateStudentsAsync extends AsyncTask<String, Void, Integer>{
	Context mContext;
	String info;
	/**
	 * Stays as this default text when the request throws before a response arrives; otherwise it
	 * is replaced by the server's message.
	 */
	String errorinfo="网络错误！";
	private OnUserCreateStudentsSubListener mListener;
	UserInfo userInfo;
	ProgressDialog mDialog=null;
	FragmentManager mManager;
    public UserCreateStudentsAsync( FragmentManager manager,Context context,
    		OnUserCreateStudentsSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
    	if(mManager!=null){
    		mDialog = ProgressDialog.makeDialog("正在上传...");
    		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				// Cancelling makes AsyncTask run onCancelled instead of onPostExecute, so the
    				// listener is not called for a cancelled upload.
    				UserCreateStudentsAsync.this.cancel(true);				
    			}
    		});
    		mDialog.show(mManager, "ProgressDialog");
    	}
        super.onPreExecute();
    }

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// Expects seven strings in exactly this order; fewer than seven throw inside the try
			// and yield 2.
			String userid=params[0];
			String username=params[1];
			String studentid=params[2];
			String studentname=params[3];
			String gender=params[4];
			String birthday=params[5];
			String guanxi=params[6];
			Downloader mDownloader = new Downloader();
			ZHResponse<UserInfo> mResp=mDownloader.api_student_edit(userid, username, studentid, studentname, gender, birthday, guanxi);
			errorinfo = mResp.getRe_info();
			LogUtil.e("devlog-用户信息修改--errorinfo", errorinfo);
			LogUtil.e("登录---doInBackground--code---", mResp.getRe_code()+"");
			if (mResp.getRe_code() == 0){
				LogUtil.e("成功---", "");
				// Only set on success, so on result 1 or 2 the listener receives null here.
				userInfo=mResp.getRe_data();
				LogUtil.e("trace------", userInfo.getUserid()+"$$$");
				return 0;	
			}else{
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		} 
		
	}
	
	protected void onPostExecute(Integer result) {
		try {
			if (mContext != null) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
		switch (result) {
		
		default:
			break;
		}


		if ((mContext != null) && (mListener != null)){
			mListener.onUserCreateStudentsSubComplete(result, errorinfo, userInfo);
		}
	}
	
	
	public interface OnUserCreateStudentsSubListener {
        public void onUserCreateStudentsSubComplete(int result, String info, UserInfo mUserData);
    }
}
