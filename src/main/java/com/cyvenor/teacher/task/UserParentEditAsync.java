/*
 * Sends a parent-edit request for a user id and a state string on a worker thread and reports a
 * code plus the server message to the listener. Unlike the other tasks beside it, it builds no
 * progress dialog in onPreExecute.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserParentEditAsync extends AsyncTask<String, Void, Integer> {
    private OnUserParentEditListener mListener;
    /**
     * Default text for the listener. It is overwritten by re_info whenever the request returns a
     * reply.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    String info;
    FragmentManager mManager;
    Context mContext;
    public UserParentEditAsync(FragmentManager manager, Context context, OnUserParentEditListener listener) {
        super();
        mListener = listener;
        mManager =manager;
        mContext = context;
    }

    public interface OnUserParentEditListener {
        public void onUserParentEditComplete(int code,String info);
    }

    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Params are read inside the try, so a short array or any request failure becomes code 2.
        // A reply with a nonzero re_code becomes 1, and re_code 0 becomes 0.
        try {
            String userid = params[0];
            String state = params[1];
            Downloader d = new Downloader();
            ZHResponse<String> mResp = d.api_parent_edit(userid,state);
            errorinfo = mResp.getRe_info();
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
        LogUtil.e("testuser===info--****", info+"");
        switch (result) {
            case 0:
                break;
            case 1:

                break;
            case 2:

                break;
        }



        // The listener is called only when both a Context and a listener were given, and the
        // Integer result is unboxed to int.
        if (null != mContext){
            if (mListener != null) {
                mListener.onUserParentEditComplete(result.intValue(), errorinfo);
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
