/*
 * Sends a parent–student association decision on a worker thread behind a cancellable progress
 * dialog. The decision is parent id, student id and a viatype value passed to
 * Downloader.api_parentstudent_via. The response is typed with AgreeParentStudentData, but only
 * its code and info text are used. The code becomes 0 for server code 0, 1 for other codes or 2 on
 * an exception, and this result and errorinfo go to the listener from onPostExecute. The dialog is
 * shown in onPreExecute and dismissed in onPostExecute, so the two steps share mDialog.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AgreeParentStudentData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class AgreeParentStudentAssociateAsync extends AsyncTask<String, Void, Integer> {
    private OnAgreeParentStudentAssociateListener mListener;
    Context mContext;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;

    public AgreeParentStudentAssociateAsync(FragmentManager manager, Context context, OnAgreeParentStudentAssociateListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }




    @Override
    protected void onPreExecute() {        
        // No FragmentManager means no dialog; the request still runs and the listener is still
        // called.
        if (mManager != null) {
        	 mDialog = ProgressDialog.makeDialog("正在通过...");
        	 mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) interrupts the worker; AsyncTask then skips onPostExecute,
						// so neither the dismiss step nor the listener call runs.
						AgreeParentStudentAssociateAsync.this.cancel(true);
					}
				});
             mDialog.show(mManager, "ProgressDialog");
        }	    	
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // params needs at least three entries: parent id, student id, then viatype. They are read
        // before the try block, so a shorter array throws instead of returning 2.
        String parentid = params[0];
        String studentid = params[1];
        String viatype = params[2];


        try {
            Downloader downloader = new Downloader();
            ZHResponse<AgreeParentStudentData> mResp = downloader.api_parentstudent_via(parentid,studentid,viatype);
            // Stored before branching, so the listener gets the server's text whether the code is
            // 0 or not; the response data itself is discarded.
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
        try {
            // Exceptions while dismissing are swallowed so the listener is always reached when a
            // context exists.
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
        		mListener.onAgreeParentStudentAssociateComplete(result, errorinfo);
        	}
        }
    }

    public interface OnAgreeParentStudentAssociateListener {
        void onAgreeParentStudentAssociateComplete(int result, String errorinfo);
    }
}
