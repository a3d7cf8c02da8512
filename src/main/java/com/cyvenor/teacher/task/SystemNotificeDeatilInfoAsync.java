/*
 * Fetches the details of one notice for a user from Downloader.api_notice_get, off the UI thread.
 * The details arrive as a list of SystemNotificeidDATA. A cancellable progress dialog appears when
 * a FragmentManager is supplied. doInBackground stores the list and the server message in fields,
 * and onPostExecute closes the dialog and forwards them to OnSystemNotificeDeatilInfoSubListener.
 * The code is 0 for server code 0, 1 for any other server code, and 2 for an exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.SystemNotificeidDATA;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class SystemNotificeDeatilInfoAsync extends AsyncTask<String, Void, Integer> {
    /**
     * Set only on server code 0, so the listener gets null for results 1 and 2.
     */
    ArrayList<SystemNotificeidDATA> mUserData;
    /**
     * Carries the server's message once a response arrives; this starting text is reported only if
     * the call throws first.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager;
    Context mContext;
    private OnSystemNotificeDeatilInfoSubListener mListener;

    public SystemNotificeDeatilInfoAsync(FragmentManager manager, Context context, OnSystemNotificeDeatilInfoSubListener listener) {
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
                    // A cancelled task does not run onPostExecute, so the listener gets nothing
                    // back.
                    SystemNotificeDeatilInfoAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Expects infoid then userid. Both are read inside the try, so a missing value
            // produces result 2 instead of an uncaught exception.
            String infoid = params[0];
            String userid = params[1];
            Downloader mDownloader = new Downloader();
            ZHResponse<ArrayList<SystemNotificeidDATA>> mResp = mDownloader.api_notice_get(infoid, userid);
            errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {

                LogUtil.e("成功---", "");
                mUserData = mResp.getRe_data();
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
            // mDialog is null when no FragmentManager was supplied, in which case the dismiss is
            // skipped.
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
        // Requires a non-null context as well as a listener before the list is handed over.
        if (mContext != null && mListener != null) {
            mListener.onSystemNotificeDeatilInfoSubComplete(result, errorinfo, mUserData);
        }
    }

    public interface OnSystemNotificeDeatilInfoSubListener {
        void onSystemNotificeDeatilInfoSubComplete(int result, String errormsg, ArrayList<SystemNotificeidDATA> data);
    }

}
