/*
 * Fetches a student roster for a teacher id through Downloader.sy_rollcall_studentlist and reports
 * it, with the server's count string, to an OnGetClasslist_studentListDataSubListener.
 * onPreExecute may show a cancelable dialog. doInBackground makes the network call and writes the
 * results into fields. onPostExecute dismisses the dialog and makes the callback. Codes are 0 for
 * success, 1 for a nonzero re_code and 2 for an exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.Classlist_studentListData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

//
// 获取学生花名册
//
public class GetClassList_by_studentDataAsync extends AsyncTask<String, Void, Integer> {
    String info;
    String errorinfo = "网络错误！";

    ArrayList<Classlist_studentListData> mClasslist_studentListData;
    ProgressDialog mDialog = null;
    FragmentManager mManager;
    Context mContext;
    /**
     * Starts empty and is passed as-is when the request throws before re_infocount is read.
     */
    String mCount = "";
    boolean mIsShowDialog = true;

    public interface OnGetClasslist_studentListDataSubListener {
        void OnGetClasslist_studentListDataSubComplete(int code, String info, ArrayList<Classlist_studentListData> data, String count);
    }

    private OnGetClasslist_studentListDataSubListener mListener;

    public GetClassList_by_studentDataAsync(FragmentManager manager, Context context, OnGetClasslist_studentListDataSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    public GetClassList_by_studentDataAsync(FragmentManager manager, Context context, OnGetClasslist_studentListDataSubListener listener, boolean isShowDialog) {
        mListener = listener;
        mManager = manager;
        mContext = context;
        // Passing false skips the dialog even when a FragmentManager is supplied.
        mIsShowDialog = isShowDialog;
    }

    protected void onPreExecute() {
        if (mManager != null && mIsShowDialog) {
            mDialog = ProgressDialog.makeDialog("正在获取数据...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling stops onPostExecute from running, so the listener gets no
                    // callback.
                    GetClassList_by_studentDataAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            String teacher_id = params[0];
            Downloader mDownloader = new Downloader();
            ZHResponseList<ArrayList<Classlist_studentListData>> mResp;
            mResp = mDownloader.sy_rollcall_studentlist(teacher_id);

            errorinfo = mResp.getRe_info();
            // The count is taken before the code check, so it reaches the listener on code 1 too.
            mCount = mResp.getRe_infocount();
            if (mResp.getRe_code() == 0) {
                // The list is kept only for re_code 0 and stays null otherwise.
                mClasslist_studentListData = mResp.getRe_data();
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
            // A dismiss failure is ignored so the callback below still runs.
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        if (mContext != null && mListener != null) {
            mListener.OnGetClasslist_studentListDataSubComplete(result, errorinfo, mClasslist_studentListData, mCount);
        }
    }
}
