/*
 * Adds a teacher to a class for a course through Downloader.api_classtearch_add, passing a state
 * value, and does the work off the UI thread. A cancellable progress dialog is shown when a
 * FragmentManager is supplied. The returned TeacherAddClassResultData is not kept.
 * OnTeacherAddClassClassListener receives only the result code and the server message. The code is
 * 0 for server code 0, 1 for any other server code, and 2 when the call throws.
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

public class TeacherAddClassClassAsync extends AsyncTask<String, Void, Integer> {
    /**
     * Replaced by the server's message whenever a response is read; this starting text survives
     * only if the call throws first.
     */
    String errorinfo = "网络错误！";
    String info;
    ProgressDialog mDialog = null;
    private OnTeacherAddClassClassListener mListener;
    FragmentManager mManager;

    Context mContext;

    public TeacherAddClassClassAsync(FragmentManager manager, Context context, OnTeacherAddClassClassListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在加入...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task; onPostExecute is then skipped and
                    // the listener is not called.
                    TeacherAddClassClassAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Expects userid, classid, courseid and state in that order. They are read inside the
            // try, so a short array ends as result 2.
            String userid = params[0];
            String classid = params[1];
            String courseid = params[2];
            String state = params[3];
            Downloader mDownloader = new Downloader();
            ZHResponse<TeacherAddClassResultData> mResp = mDownloader.api_classtearch_add(userid, classid, courseid, state);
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
        // Any exception from dismissing the dialog is ignored so the listener call still happens.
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
        // Nothing is delivered unless both the context and the listener are non-null.
        if (mContext != null && mListener != null) {
            mListener.onTeacherAddClassClassComplete(result, errorinfo);
        }
    }

    public interface OnTeacherAddClassClassListener {
        void onTeacherAddClassClassComplete(int result, String req_msg);
    }

}
