/*
 * Changes a user's password off the UI thread. onPreExecute may show a cancelable progress dialog,
 * doInBackground sends user id, old and new password through Downloader and turns the reply into a
 * code, and onPostExecute hands that code and the server message to the listener, then dismisses
 * the dialog.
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

/**
 * 修改密码
 */
public class UserModifyPasswordAsync extends AsyncTask<String, Void, Integer> {
    private OnUserModifyPasswordListener mListener;
    /**
     * Passed to the listener. Once a reply arrives it is replaced by the reply's re_info, so it
     * keeps this default only when the request throws first.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    Context mContext;
    public UserModifyPasswordAsync(FragmentManager manager, Context context, OnUserModifyPasswordListener listener) {
        super();
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    public interface OnUserModifyPasswordListener {
        public void onUserModifyPasswordComplete(int code, String info);
    }

    protected void onPreExecute() {


        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在提交...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
                    // the listener hears nothing for that run.
                    UserModifyPasswordAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }

        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // These are read before the try, so fewer than three params throws out of doInBackground
        // rather than yielding 2.
        String userid = params[0];
        String oldpass = params[1];
        String newpass = params[2];
        try {
            Downloader d = new Downloader();
            ZHResponse<String> mResp = d.modify_password(userid,oldpass,newpass);
            errorinfo = mResp.getRe_info();
            // Code 0 means the server's re_code was 0, 1 means any other re_code, and 2 means an
            // exception during the request.
            if (0 == mResp.getRe_code()) {
                LogUtil.e("成功---", "");
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 2;
        }
        return 1;
    }

    protected void onPostExecute(Integer result) {
        switch (result) {
            case 0: break;
            case 1: break;
            case 2: break;
        }


        if (null != mContext){
            if (mListener != null) {
                mListener.onUserModifyPasswordComplete(result.intValue(), errorinfo);
            }
        }


        try {
            if (mContext != null) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }

    }
}
