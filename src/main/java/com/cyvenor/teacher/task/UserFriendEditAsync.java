/*
 * Sends a friend-state change between two user ids to the server without any progress dialog and
 * reports 0, 1 or 2 to a listener. doInBackground calls user_friend_edit and maps a server code of
 * 0 to 0, any other code to 1 and an exception to 2. onPostExecute passes that code and the server
 * message on.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserFriendEditAsync extends AsyncTask<String, Void, Integer>{
	Context mContext;
	/**
	 * Ready-made values for the state argument, the third string passed to execute.
	 */
	public static String state1="1";
	public static String state0="0";
	String errorinfo="网络错误！";
	private OnUserFriendEditSubListener mListener;
	ProgressDialog mDialog=null;
	FragmentManager mManager=null;
    public UserFriendEditAsync( FragmentManager manager,Context context,
    		OnUserFriendEditSubListener listener) {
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
		// These reads sit outside the try, so passing fewer than three strings throws from
		// doInBackground instead of returning 2.
		String userid1=params[0];
		String userid2=params[1];
		String state=params[2];
		try {
			Downloader mDownloader = new Downloader();
			// The state goes first here even though it arrives third in params.
			ZHResponse<String> mResp=mDownloader.user_friend_edit(state, userid1, userid2);
			errorinfo = mResp.getRe_info();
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
		
		

		if ((mContext != null) && (mListener != null)){
			mListener.onUserFriendEditSubComplete(result, errorinfo);
		}
	}
	
	
	public interface OnUserFriendEditSubListener {
        public void onUserFriendEditSubComplete(int result, String info);
    }
}
