/*
 * Runs one class-teacher edit request off the UI thread and reports the outcome to a listener on
 * the UI thread. If a FragmentManager is supplied, onPreExecute shows a progress dialog that the
 * user can cancel. doInBackground sends the user, class and course ids to
 * Downloader.api_classtearch_edit and maps the reply to a result code. onPostExecute then
 * dismisses the dialog and forwards that code with the server message. errorinfo is shared between
 * the background step and the UI step, and it keeps its default text only when the call throws
 * before the message is read.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.TeacherAddClassResultData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class TeacherAddEditClassClassAsync extends
        AsyncTask<String, Void, Integer> {
    String info;
    String errorinfo = "网络错误！";

    ProgressDialog mDialog = null;
    Context mContext;
    FragmentManager mManager;
    private OnTeacherAddEditClassClassListener mListener;

    public interface OnTeacherAddEditClassClassListener {
        public void onTeacherAddEditClassClassComplete(int code, String info);
    }

    public TeacherAddEditClassClassAsync(FragmentManager manager,
                                         Context context, OnTeacherAddEditClassClassListener listener) {
        this.mListener = listener;
        mManager = manager;
        mContext = context;

    }

    @Override
    protected void onPreExecute() {
        // Without a FragmentManager no dialog is shown and mDialog stays null, which the null
        // check in onPostExecute relies on.
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在修改...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    // Cancelling with interruption makes AsyncTask call onCancelled instead of
                    // onPostExecute, so the listener hears nothing when the user cancels the
                    // dialog.
                    TeacherAddEditClassClassAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    // Result: 0 success, 1 rejected by server, 2 exception
    @Override
    protected Integer doInBackground(String... params) {
        try {
            // params must hold userid, classid and courseid in that order; a shorter array throws
            // inside the try and ends as result 2.
            String userid = params[0];
            String classid = params[1];
            String courseid = params[2];
            ZHResponse<TeacherAddClassResultData> mResp;
            new Downloader();

            mResp = Downloader.api_classtearch_edit(userid, classid, courseid);

            // The server message is stored for both success and rejection, replacing the default
            // text.
            this.errorinfo = mResp.getRe_info();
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
        // Any exception from dismissing is swallowed so that the callback below still runs.
        try {
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }

        // Every code that doInBackground can return reaches the listener with the same arguments,
        // so callers tell the outcomes apart by the code alone.
        switch (result) {
            case 0:
                if (mContext != null && mListener != null) {
                    mListener.onTeacherAddEditClassClassComplete(result, errorinfo);
                }
                break;
            case 1:
                if (mContext != null && mListener != null) {
                    mListener.onTeacherAddEditClassClassComplete(result, errorinfo);
                }
                break;
            case 2:
                if (mContext != null && mListener != null) {
                    mListener.onTeacherAddEditClassClassComplete(result, errorinfo);
                }
                break;

            default:
                break;
        }

    }
}
