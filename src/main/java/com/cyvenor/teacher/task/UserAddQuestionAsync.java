/*
 * Submits a new question with eight string fields via Downloader.api_problem_add in the background
 * and reports the result to a listener on the UI thread. A cancellable progress dialog is shown
 * first when a FragmentManager is given. Unlike a plain success/failure split, server code 6 is
 * passed through as its own result, so the listener can handle it apart from other rejections. On
 * success the returned OrderData is kept in mUserData and forwarded with the message.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.OrderData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserAddQuestionAsync extends AsyncTask<String, Void, Integer> {

    String info;
    String errorinfo = "网络错误！";

    /**
     * Set only on server code 0; for results 1, 2 and 6 the listener receives null.
     */
    OrderData mUserData;

    ProgressDialog mDialog = null;
    Context mContext;
    FragmentManager mManager;
    private OnUserAddQuestionSubListener mListener;

    public interface OnUserAddQuestionSubListener {
        public void onUserAddQuestionSubComplete(int code, String info, OrderData userData);
    }

    public UserAddQuestionAsync(FragmentManager manager,
                                Context context,
                                OnUserAddQuestionSubListener listener) {
        this.mListener = listener;
        mManager = manager;
        mContext = context;
        LogUtil.e("devuser", "UserRegisterInfoAsync注册");
    }

    @Override
    protected void onPreExecute() {
        // The dialog exists only with a FragmentManager; otherwise mDialog stays null and
        // dismissal is skipped later.
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在提交...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    // After this cancel, AsyncTask skips onPostExecute, so the listener is not
                    // called for a cancelled submission.
                    UserAddQuestionAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    // Result: 0 success, 6 server code 6, 1 other rejection, 2 exception
    @Override
    protected Integer doInBackground(String... params) {

        ZHResponse<OrderData> mResp;

        try {
            // Expected order: userid, grade id, course id, star level, title, content, picture
            // list, price; a short array throws and yields result 2.
            String userid = params[0];
            String graderid = params[1];
            String courseid = params[2];
            String starlevel = params[3];
            String title = params[4];
            String scontent = params[5];
            String piclist = params[6];
            String price = params[7];

            new Downloader();

            mResp = Downloader.api_problem_add(userid, graderid, courseid, starlevel, title, scontent, piclist, price);
            errorinfo = mResp.getRe_info();
            LogUtil.e("devuser-用户信息修改--errorinfo", errorinfo);

            LogUtil.e("登录---doInBackground--code---", new StringBuilder(String.valueOf(mResp.getRe_code())).toString());
            // Code 0 returns 0, code 6 is returned as 6, and any other code, such as 4, collapses
            // to 1.
            if (mResp.getRe_code() == 0) {
                LogUtil.e("成功---", "");
                mUserData = mResp.getRe_data();
                return 0;

            } else if (mResp.getRe_code() == 6) {
                return 6;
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

        // Case 6 must stay here; without it, a code-6 result would fall to default and the
        // listener would never be called.
        switch (result) {
            case 0:
                if (mContext != null && mListener != null) {
                    mListener.onUserAddQuestionSubComplete(result, errorinfo, mUserData);
                }
                break;
            case 1:
                if (mContext != null && mListener != null) {
                    mListener.onUserAddQuestionSubComplete(result, errorinfo, mUserData);
                }
                break;
            case 2:
                if (mContext != null && mListener != null) {
                    mListener.onUserAddQuestionSubComplete(result, errorinfo, mUserData);
                }
                break;
            case 6:
                if (mContext != null && mListener != null) {
                    mListener.onUserAddQuestionSubComplete(result, errorinfo, mUserData);
                }

                break;
            default:
                break;
        }

    }

}
