/*
 * Loads a page of course entries for a class through Downloader.api_classcourse_list on a
 * background thread and reports it to an OnGetClassCourseSubListener. A progress dialog is shown
 * only when the task is built with a FragmentManager; the two-argument constructor runs without
 * one. doInBackground stores the server message and, on success, the list in fields. onPostExecute
 * passes them to the listener with a code of 0 (success), 1 (nonzero re_code) or 2 (exception).
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ClassCourseData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetClassCourseAsync extends AsyncTask<String, Void, Integer> {
    String info;
    /**
     * Stays as this default only when the request throws before re_info is read.
     */
    String errorinfo = "网络错误！";
    ArrayList<ClassCourseData> mClassData;
    ProgressDialog mDialog = null;
    FragmentManager mManager;

    Context mContext;

    private OnGetClassCourseSubListener mListener;

    public GetClassCourseAsync(Context context, OnGetClassCourseSubListener listener) {
        mListener = listener;
        mContext = context;
    }

    public GetClassCourseAsync(FragmentManager manager, Context context, OnGetClassCourseSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    public interface OnGetClassCourseSubListener {
        void onGetClassCourseSubComplete(int code, String info, ArrayList<ClassCourseData> data);
    }

    protected void onPreExecute() {
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在获取数据...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled task does not reach onPostExecute, so the listener is not
                    // called.
                    GetClassCourseAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            Downloader mDownloader = new Downloader();

            ZHResponseList<ArrayList<ClassCourseData>> mResp;

            // Expects class id, type, page number and page size in that order; a shorter array
            // throws and yields code 2.
            String classid = params[0];
            String type = params[1];
            String pageno = params[2];
            String pagesize = params[3];

            mResp = mDownloader.api_classcourse_list(classid, type, pageno, pagesize);

            errorinfo = mResp.getRe_info();
            // Logs the server message and code before branching, whatever the outcome.
            LogUtil.e("devuser-获取班级信息--errorinfo", errorinfo);
            LogUtil.e("获取班级信息---doInBackground--code---", mResp.getRe_code()
                    + "");
            if (mResp.getRe_code() == 0) {
                LogUtil.e("成功---", "");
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
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // Without a context the result is dropped; mClassData is null unless the code is 0.
        if (mContext != null && mListener != null) {
            mListener.onGetClassCourseSubComplete(result, errorinfo, mClassData);
        }
    }
}
