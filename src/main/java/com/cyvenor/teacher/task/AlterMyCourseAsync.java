/*
 * Updates a user's own course list on a worker thread while a cancellable progress dialog is
 * shown. The list is a user id and eight sort values passed to Downloader.api_usercourse_edit. The
 * response becomes 0 for server code 0, 1 for any other code, or 2 when the request throws, and
 * the server's info text is stored in errorinfo. onPostExecute dismisses the dialog and passes
 * result and errorinfo to the listener. The constructor fields are read only on the UI thread.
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

public class AlterMyCourseAsync extends AsyncTask<String, Void, Integer> {
    private OnAlterMyCourseSubListener mListener;
    Context mContext;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;

    public AlterMyCourseAsync(FragmentManager manager, Context context, OnAlterMyCourseSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {        
        // The dialog exists only when a FragmentManager was supplied; a null manager gives a
        // silent background request.
        if (mManager != null) {
        	 mDialog = ProgressDialog.makeDialog("正在提交...");
        	 mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) interrupts the worker and AsyncTask then calls onCancelled,
						// not onPostExecute, so a cancelled edit is never reported to the
						// listener.
						AlterMyCourseAsync.this.cancel(true);
					}
				});
             mDialog.show(mManager, "ProgressDialog");
        }	    	
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Nine params are required: the user id, then sort1 to sort8 in order. They are read
        // outside the try, so a shorter array throws instead of producing 2.
        String userid = params[0];
        String sort1 = params[1];
        String sort2 = params[2];
        String sort3 = params[3];
        String sort4 = params[4];
        String sort5 = params[5];
        String sort6 = params[6];
        String sort7 = params[7];
        String sort8 = params[8];


        try {
            Downloader downloader = new Downloader();
            ZHResponse<String> mResp = downloader.api_usercourse_edit(userid,sort1,sort2,sort3,sort4,sort5,sort6,sort7,sort8);
            // Copied before the branch on the code, so a rejected edit still forwards the server's
            // reason with result 1.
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
            // Dismiss failures are swallowed so the listener call is not skipped.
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
        // The listener is reached only when a context was passed in.
        if (mContext != null) {
        	if (mListener != null) {
        		mListener.onAlterMyCourseSubComplete(result, errorinfo);
        	}
        }
    }

    public interface OnAlterMyCourseSubListener {
        void onAlterMyCourseSubComplete(int result, String errorinfo);
    }
}
