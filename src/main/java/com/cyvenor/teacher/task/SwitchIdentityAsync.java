/*
 * Asks the server through Downloader.switch_identity to switch a user's identity to a given type,
 * off the UI thread. A cancellable progress dialog is shown when a FragmentManager is supplied.
 * The response body is ignored; OnSwitchIdentityAsyncListener receives only a code and the server
 * message. The code is 0 for server code 0, 1 for any other code, and 2 for an exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class SwitchIdentityAsync extends AsyncTask<String, Void, Integer> {
    /**
     * Keeps this starting text only when the call throws before a response is read; otherwise it
     * carries the server's message.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    private OnSwitchIdentityAsyncListener mListener;
    Context mContext;

    public SwitchIdentityAsync(FragmentManager manager, Context context, OnSwitchIdentityAsyncListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在切换...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, which skips onPostExecute, so no
                    // callback is made.
                    SwitchIdentityAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects userid then type. These reads are outside the try, so a shorter array throws
        // instead of yielding result 2.
        String userid = params[0];
        String type = params[1];
        try {
            Downloader mDownloader = new Downloader();
            ZHResponse<String> mResp = mDownloader.switch_identity(userid, type);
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
        // Exceptions from dismiss are swallowed so that delivering the result is not interrupted.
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
        // A null context suppresses the callback even after the switch has been sent.
        if (mContext != null && mListener != null) {
            mListener.onSwitchIdentityComplete(result, errorinfo);
        }
    }

    public interface OnSwitchIdentityAsyncListener {
        void onSwitchIdentityComplete(int result, String errormsg);
    }
}
