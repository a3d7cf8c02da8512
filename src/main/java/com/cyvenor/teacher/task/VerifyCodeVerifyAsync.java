/*
 * Checks a verification code for a phone number and a type string on a worker thread and reports a
 * code and the server message to the listener. The progress dialog appears only when a
 * FragmentManager is given and mIsShow is true. The CodeData in the reply is not passed on; only
 * re_code and re_info are used.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.CodeData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class VerifyCodeVerifyAsync extends AsyncTask<String, Void, Integer> {
    private OnVerifyCodeVerifyListener mListener;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    Context mContext;
    /**
     * True by default. Only the four-argument constructor can set it false to suppress the dialog.
     */
    boolean mIsShow = true;
    public VerifyCodeVerifyAsync(FragmentManager manager, Context context, OnVerifyCodeVerifyListener listener) {
        super();
        mListener = listener;
        mManager =manager;
        mContext = context;
    }

    public VerifyCodeVerifyAsync(FragmentManager manager, Context context, OnVerifyCodeVerifyListener listener,boolean isShow) {
        super();
        mListener = listener;
        mManager =manager;
        mContext = context;
        mIsShow = isShow;
    }

    public interface OnVerifyCodeVerifyListener {
        public void onVerifyCodeVerifyComplete(int code,String info);
    }

    protected void onPreExecute() {

        // Both conditions must hold; otherwise mDialog stays null and the dismiss step skips it.
        if (mManager != null&&mIsShow) {
            mDialog = ProgressDialog.makeDialog("正在校验...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // After this cancel(true), AsyncTask calls onCancelled instead of
                    // onPostExecute, so the listener gets no result.
                    VerifyCodeVerifyAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }

        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Read before the try, so fewer than three params throws from doInBackground instead of
        // returning 2.
        String phone = params[0];
        String verifyCode = params[1];
        String Type = params[2];
        try {
            Downloader d = new Downloader();
            ZHResponse<CodeData> mResp = d.api_verifycode_verify(phone,verifyCode,Type);
            errorinfo = mResp.getRe_info();
            // Returns 0 when re_code is 0, 1 for any other re_code, and 2 when the request throws.
            // If it throws before a reply, errorinfo keeps its default.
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
            case 0:

                break;
            case 1:

                break;
            case 2:
                break;
        }


        if (null != mContext){
            if (mListener != null) {
                mListener.onVerifyCodeVerifyComplete(result, errorinfo);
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
