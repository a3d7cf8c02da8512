/*
 * Fetches one page of teachers for a class through Downloader.api_classtearch_list and reports the
 * list, page number and server count to an OnGetClassTeacherListListener. A cancelable progress
 * dialog appears whenever a FragmentManager is passed. doInBackground leaves its results in
 * fields. onPostExecute dismisses the dialog and passes them on with code 0 for success, 1 for a
 * nonzero re_code or 2 for an exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.TeacherManagementTeacherData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

// 教师管理-任课教师列表
public class GetClassTeacherListAsync extends AsyncTask<String, Void, Integer> {
    String info;
    String errorinfo = "网络错误！";
    /**
     * Reported as "1" if the request fails before params[1] is read.
     */
    String PageNo = "1";
    ArrayList<TeacherManagementTeacherData> mClassData;
    ProgressDialog mDialog = null;
    FragmentManager mManager;
    Context mContext;
    /**
     * Reported as "0" unless re_infocount is read; it is read even when re_code is nonzero.
     */
    String count = "0";
    private OnGetClassTeacherListListener mListener;

    public GetClassTeacherListAsync(FragmentManager manager, Context context, OnGetClassTeacherListListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    public interface OnGetClassTeacherListListener {
        void onGetClassTeacherListComplete(int code, String info,
                                           ArrayList<TeacherManagementTeacherData> data, String pageNo, String count);
    }


    protected void onPreExecute() {
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在获取...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled task skips onPostExecute, so the listener hears nothing.
                    GetClassTeacherListAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Expects class id, page number and page size; a shorter array throws and gives code
            // 2.
            String classid = params[0];
            PageNo = params[1];
            String PageSize = params[2];
            Downloader mDownloader = new Downloader();
            ZHResponseList<ArrayList<TeacherManagementTeacherData>> mResp;
            mResp = mDownloader.api_classtearch_list(classid, PageNo, PageSize);
            errorinfo = mResp.getRe_info();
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
            // An exception from dismiss is ignored so the callback below still runs.
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        if (mContext != null && mListener != null) {
            // The list is null unless the code is 0.
            mListener.onGetClassTeacherListComplete(result, errorinfo, mClassData, PageNo, count);
        }
    }
}
