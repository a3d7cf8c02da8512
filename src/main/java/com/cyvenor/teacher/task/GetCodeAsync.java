/*
 * Asks the server through Downloader.getcode to send a verification code to a phone number and
 * reports only the outcome to an OnGetCodeSubListener. onPreExecute shows a cancelable "sending"
 * dialog when a FragmentManager is given. doInBackground maps the response to 0 (re_code 0), 1
 * (nonzero re_code) or 2 (exception). onPostExecute dismisses the dialog and calls back with that
 * code and the message.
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

public class GetCodeAsync extends AsyncTask<String, Void, Integer> {
    String errorinfo = "网络错误！";
    /**
     * mode: 0-校园注册；1-忘记校园密码重置；2-修改手机号第一步；3-修改手机号第二步；4-绑定新手机
     */
    public static final String mregister_0 = "0";
    public static final String mforget_password_1 = "1";
    public static final String mchange_mobile_2 = "2";
    public static final String mchange_mobile_3 = "3";
    public static final String mbind_mobile = "4";

    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    private OnGetCodeSubListener mListener;
    Context mContext;


    public GetCodeAsync(FragmentManager manager, Context context, OnGetCodeSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    public interface OnGetCodeSubListener {
        void onGetCodeSubComplete(int code, String info);
    }

    protected void onPreExecute() {
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在发送验证码...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, and onPostExecute then does not run.
                    GetCodeAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Phone and type are both required: they are read before the try, so a missing one is not
        // turned into code 2.
        String phone = params[0];
        String type = params[1];
        try {
            Downloader mDownloader = new Downloader();
            // The CodeData payload is not kept; only re_code and re_info are used.
            ZHResponse<CodeData> mResp = mDownloader.getcode(phone, type);
            errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {
                LogUtil.e("成功---", "");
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
            // A dismiss failure is ignored so the callback still fires.
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // Without a context or listener the outcome is dropped.
        if (mContext != null && mListener != null) {
            mListener.onGetCodeSubComplete(result, errorinfo);
        }
    }
}
