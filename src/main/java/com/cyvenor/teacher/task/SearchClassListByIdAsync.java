/*
 * Searches classes with Downloader.api_class_search and returns the matching SearchClassData page
 * to OnSearchClassListByIdListener. The search filters are the class id, a key, paging values, the
 * school area, the school and the user. onPreExecute shows a cancellable progress dialog when a
 * FragmentManager is given. doInBackground fills mClassData and errorinfo, and onPostExecute
 * closes the dialog and forwards the result code, message and list. Result 0 means server code 0,
 * 1 means any other code, and 2 means an exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.SearchClassData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class SearchClassListByIdAsync extends AsyncTask<String, Void, Integer> {
    /**
     * Filled only on server code 0; the listener receives null for results 1 and 2.
     */
    ArrayList<SearchClassData> mClassData;
    /**
     * Holds the server's message once a response is parsed, so this starting text is reported only
     * when the call throws first.
     */
    String errorinfo = "网络错误！";
    String info;
    ProgressDialog mDialog = null;
    private OnSearchClassListByIdListener mListener;
    FragmentManager mManager;
    Context mContext;

    public SearchClassListByIdAsync(FragmentManager manager, Context context, OnSearchClassListByIdListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在获取...");

            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task; onPostExecute then does not run, so
                    // the listener is not called.
                    SearchClassListByIdAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // All seven parameters are read inside the try, so a missing one ends as result 2 instead
        // of escaping the task.
        try {
            // Order expected: classid, key, pageno, pagesize, schoolareaid, schoolid, userid,
            // which is the same order api_class_search receives them.
            String classid = params[0];
            String key = params[1];
            String pageno = params[2];
            String pagesize = params[3];
            String schoolareaid = params[4];
            String schoolid = params[5];
            String userid = params[6];

            Downloader mDownloader = new Downloader();
            ZHResponseList<ArrayList<SearchClassData>> mResp = mDownloader.api_class_search(classid, key, pageno, pagesize, schoolareaid, schoolid, userid);
            errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {
                mClassData = mResp.getRe_data();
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
            // mDialog is null when no FragmentManager was given, so the dismiss is skipped.
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }


        switch (result) {
            case 0:

                break;
            case 1:

                break;
            default:
                break;
        }
        // Delivery requires a non-null context as well as a listener.
        if (mContext != null && mListener != null) {
            mListener.onSearchClassListByIdComplete(result, errorinfo, mClassData);
        }
    }

    public interface OnSearchClassListByIdListener {
        void onSearchClassListByIdComplete(int result, String errormsg, ArrayList<SearchClassData> data);
    }
}
