/*
 * Fetches a user record by mobile number in the background, with no progress dialog, and passes
 * the result code, the server message and the returned UserReData to a listener. The result is 0
 * when the server code is 0, 1 for any other code and 2 when the request throws. The user data is
 * filled in only in the first case, so it is null otherwise.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserGetMobileInfoAsync extends AsyncTask<String, Void, Integer>{
	Context mContext;
	String info;
	String errorinfo="网络错误！";
	UserReData mUserData;
	private OnUserGetMobileInfoSubListener mListener;
	FragmentManager mManager;
	ProgressDialog mDialog=null;
    public UserGetMobileInfoAsync( FragmentManager manager,Context context,
    		OnUserGetMobileInfoSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

	@Override
	protected Integer doInBackground(String... params) {
		try {
			String mobile = params[0];
			Downloader mDownloader = new Downloader();
			ZHResponse<UserReData> mResp = mDownloader.user_info_by_mobile(mobile);
			// From here on the listener receives the server's message instead of the default text,
			// even when the code is not 0.
			errorinfo = mResp.getRe_info();
			if(mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				// Only reached for server code 0; with results 1 and 2 the listener gets null
				// data.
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
		case 0:
			break;
		case 1:
			break;
		default:
			break;
		}

		if ((mContext != null) && (mListener != null)){
			mListener.onUserGetMobileInfoSubComplete(result, errorinfo,mUserData);
		}
	}
	
	public interface OnUserGetMobileInfoSubListener {
        public void onUserGetMobileInfoSubComplete(int result, String info,UserReData mUserData);
    }
}
