/*
 * Fetches a page of classes in the background and hands the outcome to an OnGetClassSubListener.
 * onPreExecute may show a cancelable progress dialog. doInBackground calls Downloader.getClass and
 * leaves the message, list and page number in fields. onPostExecute dismisses the dialog and
 * passes those fields on. The result code is 0 for server success, 1 for a nonzero re_code and 2
 * for any exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * 获取班级
 */
public class GetClassAsync extends AsyncTask<String, Void, Integer> {
    String info;
    String errorinfo = "网络错误！";
    String PageNo;

    ArrayList<ClassData> mClassData;
    ProgressDialog mDialog = null;
    FragmentManager mManager;
    Context mContext;
    boolean mIsShowDialog = true;

    private OnGetClassSubListener mListener;

    public GetClassAsync(FragmentManager manager, Context context, OnGetClassSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    public GetClassAsync(FragmentManager manager, Context context, OnGetClassSubListener listener,boolean isShowDialog) {
        mListener = listener;
        mManager = manager;
        mContext = context;
        mIsShowDialog = isShowDialog;
    }

    public interface OnGetClassSubListener {
        void onGetClassSubComplete(int code, String info, ArrayList<ClassData> data,String pageNo);
    }

    protected void onPreExecute() {
        if (mManager != null && mIsShowDialog) {
            mDialog = ProgressDialog.makeDialog("正在获取数据...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, and AsyncTask then skips
                    // onPostExecute, so the listener hears nothing.
                    GetClassAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Expects user id, type, page number, page size and state in that order; fewer than
            // five strings makes this throw and the task returns 2.
            String userid = params[0];
            String type = params[1];
            PageNo = params[2];
            String PageSize = params[3];
            String state = params[4];
            Downloader mDownloader = new Downloader();
            ZHResponseList<ArrayList<ClassData>> mResp;
            mResp = mDownloader.getClass(userid, type,PageNo,PageSize,state);

            errorinfo = mResp.getRe_info();
            // Only re_code 0 stores the list; on codes 1 and 2 the listener gets a null list.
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
            // The dialog exists only if onPreExecute showed it; a failed dismiss is ignored so the
            // listener still runs.
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        if (mContext != null && mListener != null) {
            mListener.onGetClassSubComplete(result, errorinfo, mClassData,PageNo);
        }
    }
}
