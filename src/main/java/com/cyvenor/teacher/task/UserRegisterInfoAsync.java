/*
 * Registers a new user from a mobile number, password, user name and verification code.
 * onPreExecute may show a cancelable progress dialog. doInBackground calls Downloader.registeruser
 * and keeps the returned UserReData only on success. onPostExecute passes the code, the message
 * and that data to the listener before dismissing the dialog.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserRegisterInfoAsync extends AsyncTask<String, Void, Integer> {
    private OnUserRegisterInfoSubListener mListener;
    /**
     * Listener message. It keeps this default when the request throws before a reply; otherwise it
     * holds re_info.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    String info;
    /**
     * Set only when re_code is 0, so the listener gets null with codes 1 and 2.
     */
    UserReData mUserData;
    FragmentManager mManager;
    Context mContext;
    public UserRegisterInfoAsync(FragmentManager manager, Context context, OnUserRegisterInfoSubListener listener) {
        super();
        mListener = listener;
        mManager =manager;
        mContext = context;
        LogUtil.e("testuser", "UserRegisterInfoAsync注册");
    }

    public interface OnUserRegisterInfoSubListener {
        public void onUserRegisterInfoSubComplete(int code,String info,
                                                  UserReData mData);
    }

    protected void onPreExecute() {


        // A null FragmentManager skips the dialog. mDialog then stays null and the dismiss step
        // does nothing.
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在注册...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) interrupts the worker and makes AsyncTask skip onPostExecute,
                    // so the listener is not called for a cancelled registration.
                    UserRegisterInfoAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }

        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {


        try {
            // All four values are read inside the try, so passing fewer than four makes the task
            // return 2.
            String mobile = params[0];
            String userPass = params[1];
            String UserName = params[2];
            String verifyCode = params[3];
            Downloader d = new Downloader();
            ZHResponse<UserReData> mResp = d.registeruser(mobile,userPass,UserName,verifyCode);
            errorinfo = mResp.getRe_info();
            LogUtil.e("testuser-用户信息修改--errorinfo",errorinfo);
            LogUtil.e("登录---doInBackground--code---",mResp.getRe_code()+"");
            if (0 == mResp.getRe_code()) {
                LogUtil.e("成功---", "");
                mUserData = mResp.getRe_data();
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 2;
        }
        return 1;
    }

    protected void onPostExecute(Integer result) {
        LogUtil.e("testuser===info--****", info+"");
        switch (result) {
            case 0:

                break;
            case 1:

                break;
        }

        // The callback comes before dismiss, so the dialog is still up while the listener runs.
        if (null != mContext){
            if (mListener != null) {
                mListener.onUserRegisterInfoSubComplete(result.intValue(), errorinfo, mUserData);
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
