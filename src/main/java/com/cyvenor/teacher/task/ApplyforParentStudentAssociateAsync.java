/*
 * Sends a request to associate a parent with a student on a worker thread while a cancellable
 * progress dialog is shown. The request is parent id, parent name, parent type and student id,
 * passed to Downloader.api_parentstudent_add. The response is typed with AgreeParentStudentData,
 * yet only its code and info text are used. The code is mapped to 0 for server code 0, 1 for any
 * other code, or 2 on an exception. onPostExecute dismisses the dialog and forwards result and
 * errorinfo to the listener.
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

public class ApplyforParentStudentAssociateAsync extends AsyncTask<String, Void, Integer> {
    private OnApplyforParentStudentAssociateListener mListener;
    Context mContext;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;

    public ApplyforParentStudentAssociateAsync(FragmentManager manager, Context context, OnApplyforParentStudentAssociateListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }




    @Override
    protected void onPreExecute() {        
        // The dialog is shown only with a non-null FragmentManager; without one mDialog stays null
        // and no dismiss happens later.
        if (mManager != null) {
        	 mDialog = ProgressDialog.makeDialog("正在通过...");
        	 mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the task, and AsyncTask then skips
						// onPostExecute, so the listener is not informed.
						ApplyforParentStudentAssociateAsync.this.cancel(true);
					}
				});
             mDialog.show(mManager, "ProgressDialog");
        }	    	
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // params needs four entries in this order. They are read before the try block, so a
        // shorter array throws rather than giving result 2.
        String parentid = params[0];
        String parentname = params[1];
        String parenttype = params[2];
        String studentid = params[3];

        try {
            Downloader downloader = new Downloader();
            ZHResponse<AgreeParentStudentData> mResp = downloader.api_parentstudent_add(parentid,parentname,parenttype,studentid);
            // Set before branching, so the server's text reaches the listener with result 0 or 1;
            // the response data is not kept.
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
        // Only reached when the call threw, leaving errorinfo at its default message.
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
        // A null context suppresses the callback even if a listener was registered.
        if (mContext != null) {
        	if (mListener != null) {
        		mListener.onApplyforParentStudentAssociateComplete(result, errorinfo);
        	}
        }
    }

    public interface OnApplyforParentStudentAssociateListener {
        void onApplyforParentStudentAssociateComplete(int result, String errorinfo);
    }
}
