/*
 * Asks the server, through Downloader.api_classstudent_delete, to remove a student's link to a
 * class, and does the work off the UI thread. A cancellable progress dialog is shown whenever a
 * FragmentManager is supplied. doInBackground records the server message and a result code.
 * onPostExecute closes the dialog and passes both to
 * OnRemoveStudentAndClassAssociateAsyncListener. Result 0 means server code 0, 1 means any other
 * server code, and 2 means an exception; no response data is kept.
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

public class RemoveStudentAndClassAssociateAsync extends AsyncTask<String, Void, Integer> {
    /**
     * Stays at this initial text only when the request throws before a response is read; otherwise
     * it holds the server's message.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    private OnRemoveStudentAndClassAssociateAsyncListener mListener;
    Context mContext;

    public RemoveStudentAndClassAssociateAsync(FragmentManager manager, Context context, OnRemoveStudentAndClassAssociateAsyncListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在提交...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // After cancel(true), AsyncTask calls onCancelled rather than onPostExecute,
                    // so a cancelled removal never reaches the listener.
                    RemoveStudentAndClassAssociateAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects studentid then classid. These reads are outside the try, so a shorter array
        // throws instead of becoming result 2.
        String studentid = params[0];
        String classid = params[1];
        try {
            Downloader mDownloader = new Downloader();
            ZHResponse<String> mResp = mDownloader.api_classstudent_delete(studentid,classid);
            errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {
                LogUtil.e("成功---", "");
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Any exception from dismissing the dialog is ignored so the listener is still notified
        // afterwards.
        try {
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }


        switch (result) {
            case 1:

                break;
            case 2:

                break;
            default:
                break;
        }
        // Both the context and the listener must be non-null for the result to be delivered.
        if (mContext != null && mListener != null) {
            mListener.onRemoveStudentAndClassAssociateComplete(result, errorinfo);
        }
    }

    public interface OnRemoveStudentAndClassAssociateAsyncListener {
        void onRemoveStudentAndClassAssociateComplete(int result, String errormsg);
    }
}
