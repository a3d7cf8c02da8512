/*
 * Loads the StartPicListData list for a given type from Downloader.api_startpic_list and hands it,
 * with a result code and the server message, to OnStartPicListSubListener. A cancellable progress
 * dialog is shown only when a FragmentManager is present and the isShow flag is true, which is its
 * default. Results are 0 for server code 0, 1 for any other code, and 2 for an exception. Data and
 * message are kept in fields between doInBackground and onPostExecute.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.StartPicListData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class StartPicListAsync extends AsyncTask<String, Void, Integer> {
    /**
     * Assigned only when the server code is 0, so the listener receives null for results 1 and 2.
     */
    ArrayList<StartPicListData> mHomeWorkData;
    String pageno;
    /**
     * Holds the server's message after a response is read, and keeps this starting text only when
     * the call throws first.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    boolean mIsShow = true;
    private OnStartPicListSubListener mListener;
    Context mContext;

    public StartPicListAsync(FragmentManager manager, Context context, OnStartPicListSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    /**
     * With isShow false no dialog is created, mDialog stays null, and the dismiss in onPostExecute
     * is skipped.
     */
    public StartPicListAsync(FragmentManager manager, Context context, OnStartPicListSubListener listener, boolean isShow) {
        mListener = listener;
        mManager = manager;
        mContext = context;
        mIsShow = isShow;
    }

    @Override
    protected void onPreExecute() {
        if (mManager != null && mIsShow) {
            mDialog = ProgressDialog.makeDialog("正在获取...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling stops the task before onPostExecute, so the listener receives no
                    // callback.
                    StartPicListAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Only the first parameter, the type, is used. Because it is read inside the try, an
            // empty array yields result 2.
            String type = params[0];


            Downloader mDownloader = new Downloader();
            ZHResponse<ArrayList<StartPicListData>> mResp = mDownloader.api_startpic_list(type);
            errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {
                mHomeWorkData = mResp.getRe_data();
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
        // The listener is called only when both the context and the listener are non-null.
        if (mContext != null && mListener != null) {
            mListener.onStartPicListSubComplete(result, errorinfo, mHomeWorkData);
        }
    }

    public interface OnStartPicListSubListener {
        void onStartPicListSubComplete(int result, String errormsg, ArrayList<StartPicListData> data);
    }
}
