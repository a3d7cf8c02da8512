/*
 * Fetches one page of students for a class through Downloader.api_classstudent_list and reports
 * the list, the page number and the server's count to an OnGetClassStrudentsListener. onPreExecute
 * can show a cancelable dialog, and doInBackground writes the response into fields. onPostExecute
 * dismisses the dialog and passes those fields on with code 0 (success), 1 (nonzero re_code) or 2
 * (exception).
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.TeacherManagementStudentsData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetClassStrudentsListAsync extends
        AsyncTask<String, Void, Integer> {
    String info;
    String errorinfo = "网络错误！";
    ArrayList<TeacherManagementStudentsData> mClassData;
    ProgressDialog mDialog = null;
    FragmentManager mManager;
    Context mContext;
    /**
     * Defaults reported when the request fails early: page "1" and count "0".
     */
    String PageNo = "1";
    String count = "0";
    boolean mIsShowDialog = true;

    private OnGetClassStrudentsListener mListener;

    public GetClassStrudentsListAsync(FragmentManager manager, Context context,
                                      OnGetClassStrudentsListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    public GetClassStrudentsListAsync(FragmentManager manager, Context context,
                                      OnGetClassStrudentsListener listener, boolean isShowDialog) {
        mListener = listener;
        mManager = manager;
        mContext = context;
        mIsShowDialog = isShowDialog;
    }

    public interface OnGetClassStrudentsListener {
        void onGetClassStrudentsComplete(int code, String info,
                                         ArrayList<TeacherManagementStudentsData> data, String pageNo, String count);
    }

    protected void onPreExecute() {
        if (mManager != null && mIsShowDialog) {
            mDialog = ProgressDialog.makeDialog("正在获取...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled task never reaches onPostExecute, so the listener is not called.
                    GetClassStrudentsListAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Expects class id, page number and page size; fewer than three strings throws and
            // gives code 2.
            String classid = params[0];
            // Overwritten before the network call, so an exception from the download still reports
            // the requested page.
            PageNo = params[1];
            String PageSize = params[2];
            Downloader mDownloader = new Downloader();
            ZHResponseList<ArrayList<TeacherManagementStudentsData>> mResp;
            mResp = mDownloader.api_classstudent_list(classid, PageNo, PageSize);
            errorinfo = mResp.getRe_info();
            // The count is read before the code check and so also reaches the listener on code 1.
            count = mResp.getRe_infocount();
            if (mResp.getRe_code() == 0) {
                mClassData = mResp.getRe_data();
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
            // mDialog is null when no dialog was shown; errors from dismiss are ignored so the
            // callback still runs.
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        if (mContext != null && mListener != null) {
            mListener.onGetClassStrudentsComplete(result, errorinfo, mClassData,
                    PageNo, count);
        }
    }
}
