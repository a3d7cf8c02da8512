/*
 * Updates a class course schedule on a worker thread while a cancellable progress dialog is shown.
 * The schedule is a class id and eight sort values passed to Downloader.api_classcourse_edit. The
 * worker turns the response into 0 for server code 0, 1 for any other code, or 2 when the call
 * throws. It also copies the server's info text into errorinfo. onPostExecute dismisses the dialog
 * and hands result and errorinfo to the listener, but only when a context was given.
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

public class AlterClassCourseAsync extends AsyncTask<String, Void, Integer> {
    private OnAlterClassCourseSubListener mListener;
    Context mContext;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;

    public AlterClassCourseAsync(FragmentManager manager, Context context, OnAlterClassCourseSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {        
        // Only a non-null FragmentManager leads to a dialog; otherwise mDialog stays null and the
        // later dismiss is skipped.
        if (mManager != null) {
        	 mDialog = ProgressDialog.makeDialog("正在提交...");
        	 mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the task; AsyncTask then calls onCancelled
						// instead of onPostExecute, so the listener hears nothing.
						AlterClassCourseAsync.this.cancel(true);
					}
				});
             mDialog.show(mManager, "ProgressDialog");
        }	    	
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // params needs nine entries: the class id followed by sort1 to sort8. They are passed
        // positionally, so order matters. They are read before the try block, so fewer than nine
        // throw instead of giving result 2.
        String classid = params[0];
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
            ZHResponse<String> mResp = downloader.api_classcourse_edit(classid,sort1,sort2,sort3,sort4,sort5,sort6,sort7,sort8);
            // Read ahead of the code test, so the listener receives the server's info text for
            // both success and rejection.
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
        // Returned only after an exception, such as a network error or a null response; errorinfo
        // then keeps its default text.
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
        // With a null context the result is never delivered, even if a listener exists.
        if (mContext != null) {
        	if (mListener != null) {
        		mListener.onAlterClassCourseSubComplete(result, errorinfo);
        	}
        }
    }

    public interface OnAlterClassCourseSubListener {
        void onAlterClassCourseSubComplete(int result, String errorinfo);
    }
}
