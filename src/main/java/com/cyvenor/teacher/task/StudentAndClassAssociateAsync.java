/*
 * Links a student to a class through Downloader.api_classstudent_add, off the UI thread. A
 * cancellable progress dialog is shown when a FragmentManager is supplied. Only the server's code
 * and message are kept; the returned UserAddClassResultData is not passed on. onPostExecute
 * reports to OnStudentAndClassAssociateAsyncListener with 0 for server code 0, 1 for any other
 * code, and 2 when the call throws.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserAddClassResultData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class StudentAndClassAssociateAsync extends AsyncTask<String, Void, Integer> {
    /**
     * Overwritten by the server's message once a response exists; the starting text is reported
     * only if the request throws first.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    private OnStudentAndClassAssociateAsyncListener mListener;
    Context mContext;

    public StudentAndClassAssociateAsync(FragmentManager manager, Context context, OnStudentAndClassAssociateAsyncListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在请求...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // After cancel(true), onCancelled runs instead of onPostExecute, so the
                    // listener is never told about a cancelled request.
                    StudentAndClassAssociateAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects studentid then classid. These reads come before the try, so a shorter array
        // throws rather than becoming result 2.
        String studentid = params[0];
        String classid = params[1];
        try {
            Downloader mDownloader = new Downloader();
            ZHResponse<UserAddClassResultData> mResp = mDownloader.api_classstudent_add(studentid, classid);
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
        // mDialog is null when no FragmentManager was given, and any error while dismissing is
        // ignored so the listener is still called.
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
        // Both the context and the listener must be set for the outcome to be delivered.
        if (mContext != null && mListener != null) {
            mListener.onStudentAndClassAssociateComplete(result, errorinfo);
        }
    }

    public interface OnStudentAndClassAssociateAsyncListener {
        void onStudentAndClassAssociateComplete(int result, String errormsg);
    }
}
