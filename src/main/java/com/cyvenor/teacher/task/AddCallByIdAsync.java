/*
 * Sends one call-list entry, built from a caller user id and mobile and a called user id and
 * mobile, to the server on a worker thread, then reports the outcome to a listener on the UI
 * thread. doInBackground calls Downloader and maps the response to a result code: 0 when the
 * server code is 0, 1 for any other code, and 2 when the request throws. The server's info text is
 * kept in errorinfo for onPostExecute to forward. No progress dialog is created here, so mDialog
 * stays null and the dismiss step does nothing.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class AddCallByIdAsync extends AsyncTask<String, Void, Integer> {
    private OnAddCallByIdListener mListener;
    Context mContext;
    /**
     * Default message passed to the listener when no response text arrives, for example when the
     * request throws before the response is read.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;

    public AddCallByIdAsync(FragmentManager manager, Context context, OnAddCallByIdListener listener) {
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

        // params needs at least four entries in this order. They are read before the try block, so
        // a shorter array throws instead of producing result 2.
        String calleruserid = params[0];
        String callermobile = params[1];
        String calleduserid = params[2];
        String calledmobile = params[3];


        try {
            Downloader downloader = new Downloader();
            ZHResponse<String> mResp = downloader.sy_calllist_add_by_id(calleruserid,callermobile,calleduserid,calledmobile);
            // Copied before the code check, so the listener receives the server's info text on
            // success as well as on failure.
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
        // The listener is only notified when a context was supplied at construction, even though
        // the context is not otherwise used here.
        if (mContext != null) {
        	if (mListener != null) {
        		mListener.onAddCallByIdComplete(result, errorinfo);
        	}
        }
    }

    public interface OnAddCallByIdListener {
        void onAddCallByIdComplete(int result, String errorinfo);
    }
}
