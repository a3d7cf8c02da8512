/*
 * Fetches a user's status for one user id. onPreExecute may show a cancelable progress dialog.
 * doInBackground calls Downloader.api_user_status and keeps the UserStateInfo when re_code is 0.
 * onPostExecute reports the code, the message and that data to the listener, then dismisses the
 * dialog. Codes are 0 for success, 1 for a nonzero re_code and 2 for any exception.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserStateInfo;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserStatusInfoAsync extends AsyncTask<String, Void, Integer> {
    private OnUserStatusInfoSubListener mListener;
    /**
     * Becomes the reply's re_info as soon as one arrives. The default survives only a request that
     * throws first.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    String info;
    /**
     * Stays null unless re_code is 0.
     */
    UserStateInfo mUserData;
    FragmentManager mManager;
    Context mContext;
    public UserStatusInfoAsync(FragmentManager manager, Context context, OnUserStatusInfoSubListener listener) {
        super();
        mListener = listener;
        mManager =manager;
        mContext = context;
    }

    public interface OnUserStatusInfoSubListener {
        public void onUserStatusInfoSubComplete(int code,String info,
                                                UserStateInfo mData);
    }

    protected void onPreExecute() {

        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在进入...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling via the dialog stops delivery, because after cancel(true)
                    // AsyncTask runs onCancelled, not onPostExecute.
                    UserStatusInfoAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }

        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {


        try {
            // Only the first param is used. An empty array throws inside the try and yields code
            // 2.
            String UserId = params[0];
            Downloader d = new Downloader();
            ZHResponse<UserStateInfo> mResp = d.api_user_status(UserId);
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
            default:
        }



        // With no Context or no listener, the result is dropped without notice.
        if (null != mContext){
            if (mListener != null) {
                mListener.onUserStatusInfoSubComplete(result.intValue(), errorinfo, mUserData);
            }
        }

        // Any exception from dismiss is caught and ignored.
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
