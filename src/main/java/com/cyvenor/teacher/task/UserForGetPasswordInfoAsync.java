/*
 * Submits a mobile number, a new password and a verification code to the server's forget-password
 * call in the background, then reports success or failure to a listener. A cancellable progress
 * dialog is shown only when a FragmentManager is supplied. doInBackground maps the response to 0
 * (server code 0), 1 (other code) or 2 (exception). onPostExecute dismisses the dialog and passes
 * on the code and message; no other data comes back.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserForGetPasswordInfoAsync extends AsyncTask<String, Void, Integer>{
	Context mContext;
	String info;
	/**
	 * Replaced by the server message whenever a response arrives; stays as this default only when
	 * the call throws first.
	 */
	String errorinfo="网络错误！";
	private OnUserForGetPasswordInfoSubListener mListener;
	ProgressDialog mDialog=null;
	FragmentManager mManager;
    public UserForGetPasswordInfoAsync( FragmentManager manager,Context context,OnUserForGetPasswordInfoSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
        LogUtil.e("devlog", "UserForGetPasswordInfoAsync注册");
    }

    @Override
    protected void onPreExecute() {
    	if(mManager!=null){
    		mDialog = ProgressDialog.makeDialog("正在提交...");
    		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				// Cancelling suppresses onPostExecute, so the listener never hears about a
    				// cancelled request.
    				UserForGetPasswordInfoAsync.this.cancel(true);				
    			}
    		});
    		mDialog.show(mManager, "ProgressDialog");
    	}
        super.onPreExecute();
    }

	@Override
	protected Integer doInBackground(String... params) {
		try {
			String mobile=params[0];
			String userPass=params[1];
			String verifyCode=params[2];
			Downloader mDownloader = new Downloader();
			ZHResponse<String> mResp=mDownloader.forgetpassword(mobile, userPass, verifyCode);
			errorinfo = mResp.getRe_info();
			LogUtil.e("devlog-用户信息修改--errorinfo", errorinfo);
			LogUtil.e("登录---doInBackground--code---", mResp.getRe_code()+"");

			if (mResp.getRe_code() == 0){
				LogUtil.e("成功---", "");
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
			// The dismiss sits in a catch-all so that an exception from it cannot stop the
			// listener call below.
			if (mContext != null) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
		switch (result) {
		case 0:
			break;
		default:
			break;
		}


		if (mContext != null && mListener != null){
			mListener.onUserForGetPasswordInfoSubComplete(result, errorinfo);
		}
	}
	
	public interface OnUserForGetPasswordInfoSubListener {
        public void onUserForGetPasswordInfoSubComplete(int result, String info);
    }
}
