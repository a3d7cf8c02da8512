/*
 * Fetches the class list for a teacher through Downloader.sy_rollcall_classlist in the background
 * and passes it to an OnGetClassListDataSubListener. onPreExecute shows a cancelable progress
 * dialog when a FragmentManager is given and mIsShowDialog is true. doInBackground fills errorinfo
 * and mClasslistData. onPostExecute dismisses the dialog and delivers code 0 on success, 1 on a
 * nonzero re_code, or 2 on an exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ClasslistData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetClassListDataAsync extends AsyncTask<String, Void, Integer> {
    String info;
    String errorinfo = "网络错误！";

    ArrayList<ClasslistData> mClasslistData;
    ProgressDialog mDialog = null;
    FragmentManager mManager;
    Context mContext;
    /**
     * The four-argument constructor can turn the dialog off even when a FragmentManager is given.
     */
    boolean mIsShowDialog = true;

    private OnGetClassListDataSubListener mListener;

    public GetClassListDataAsync(FragmentManager manager, Context context, OnGetClassListDataSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    public GetClassListDataAsync(FragmentManager manager, Context context, OnGetClassListDataSubListener listener,boolean isShowDialog) {
        mListener = listener;
        mManager = manager;
        mContext = context;
        mIsShowDialog = isShowDialog;
    }

    public interface OnGetClassListDataSubListener {
        void OnGetClassListDataSubComplete(int code, String info, ArrayList<ClasslistData> data);
    }

    protected void onPreExecute() {
        if (mManager != null && mIsShowDialog) {
            mDialog = ProgressDialog.makeDialog("正在获取数据...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling skips onPostExecute, so no callback follows.
                    GetClassListDataAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Only the first string, the teacher id, is read.
            String teacher_id = params[0];
            Downloader mDownloader = new Downloader();
            ZHResponse<ArrayList<ClasslistData>> mResp;
            mResp = mDownloader.sy_rollcall_classlist(teacher_id);

            // Read before the code check, so a server failure reports the server's message instead
            // of the default.
            errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {
                mClasslistData = mResp.getRe_data();
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 2;
    }

    protected void onPostExecute(Integer result) {
        try {
            // mDialog stays null when no dialog was shown; dismiss errors are swallowed so the
            // callback below still fires.
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // A null context or listener drops the result.
        if (mContext != null && mListener != null) {
            mListener.OnGetClassListDataSubComplete(result, errorinfo, mClasslistData);
        }
    }
}
