/*
 * Submits a user id and mobile number through Downloader.api_userfriend_edit2 on a worker thread
 * while a cancellable progress dialog is shown, then hands a result code and message to a
 * listener. onPreExecute shows the dialog only when a FragmentManager was given. onPostExecute
 * dismisses the dialog and forwards 0 for server code 0, 1 for any other code, or 2 when the
 * request threw. errorinfo is written on the worker and read afterwards on the UI thread.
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

public class AddFriendsMessageAsync extends AsyncTask<String, Void, Integer> {
    private OnAddFriendsMessageSubListener mListener;
    Context mContext;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;

    public AddFriendsMessageAsync(FragmentManager manager, Context context, OnAddFriendsMessageSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }




    @Override
    protected void onPreExecute() {        
        // Without a FragmentManager no dialog is made, mDialog stays null, and the task runs with
        // no visible progress.
        if (mManager != null) {
        	 mDialog = ProgressDialog.makeDialog("正在上传...");
        	 mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) interrupts the worker and makes AsyncTask call onCancelled
						// instead of onPostExecute, so a cancelled upload never reaches the
						// listener.
						AddFriendsMessageAsync.this.cancel(true);
					}
				});
             mDialog.show(mManager, "ProgressDialog");
        }	    	
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Both entries are read before the try block, so params needs at least two elements or the
        // task throws instead of returning 2.
        String userid = params[0];
        String mobile = params[1];

        try {
            Downloader downloader = new Downloader();
            ZHResponse<String> mResp = downloader.api_userfriend_edit2(userid,mobile);
            // Set before the code check, so the server's text replaces the default message
            // whenever a response object comes back.
            errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {
                LogUtil.e("成功---","");
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Any exception from dismissing is swallowed so the listener call below is still reached.
        try {
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        	
        }    	
        switch(result) {
	        case 0:
	            break;
	        case 1:

	            break;
	        case 2:

	            break;
        }
        if (mContext != null) {
        	if (mListener != null) {
        		mListener.onAddFriendsMessageSubComplete(result, errorinfo);
        	}
        }
    }

    public interface OnAddFriendsMessageSubListener {
        void onAddFriendsMessageSubComplete(int result, String errorinfo);
    }
}
