/*
 * Submits a leave request on a worker thread while a cancellable progress dialog is shown. The
 * request holds parent, student and class ids, a length, start and end times, and text content.
 * The background step calls Downloader.api_leave_add and reduces the response to 0 (server code
 * 0), 1 (any other code) or 2 (an exception). It keeps the server's info text in errorinfo.
 * onPostExecute dismisses the dialog and passes both values to the listener, which is the only
 * place the outcome is delivered.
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

public class AddLeaveAsync extends AsyncTask<String, Void, Integer> {
    private OnAddLeaveAsyncListener mListener;
    Context mContext;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;

    public AddLeaveAsync(FragmentManager manager, Context context, OnAddLeaveAsyncListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }




    @Override
    protected void onPreExecute() {        
        // The dialog is only created when a FragmentManager was passed; otherwise mDialog remains
        // null and onPostExecute skips dismissing it.
        if (mManager != null) {
        	 mDialog = ProgressDialog.makeDialog("正在提交...");
        	 mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the task; AsyncTask then runs onCancelled
						// rather than onPostExecute, so the listener is not told about a cancelled
						// submission.
						AddLeaveAsync.this.cancel(true);
					}
				});
             mDialog.show(mManager, "ProgressDialog");
        }	    	
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Seven params are required, in this order, because they are passed positionally to
        // api_leave_add. They are read outside the try, so fewer than seven throw rather than
        // yield result 2.
        String parentid = params[0];
        String studentid = params[1];
        String classid = params[2];
        String flong = params[3];
        String starttime = params[4];
        String endtime = params[5];
        String scontent = params[6];

        try {
            Downloader downloader = new Downloader();
            ZHResponse<String> mResp = downloader.api_leave_add(parentid,studentid,classid,flong,starttime,endtime,scontent);
            // Taken before the code is tested, so a rejected request forwards the server's reason
            // with result 1.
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
        // Reached only when the call above threw, for example a network failure or a null
        // response; errorinfo then still holds the default message.
        return 2;
    }

    @Override
    protected void onPostExecute(Integer result) {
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
        // Without a context the result is dropped silently, even when a listener was given.
        if (mContext != null) {
        	if (mListener != null) {
        		mListener.onAddLeaveComplete(result, errorinfo);
        	}
        }
    }

    public interface OnAddLeaveAsyncListener {
        void onAddLeaveComplete(int result, String errorinfo);
    }
}
