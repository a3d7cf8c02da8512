/*
 * Changes a block state between two users through Downloader.user_black_friend_edit in the
 * background and reports the code and the server message to a listener on the UI thread. No
 * progress dialog is created, so the request cannot be cancelled from the UI. The caller supplies
 * the two user ids and a state value, for which state0 and state1 are offered as ready-made
 * strings.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserBlackFriendEditAsync extends
        AsyncTask<String, Void, Integer> {

    private OnUserBlackFriendEditSubListener mListener;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    Context mContext;

    /**
     * Ready-made values for params[2]; this class never reads them itself, and being public,
     * static and non-final, any caller can reassign them.
     */
    public static String state1 = "1";
    public static String state0 = "0";

    public interface OnUserBlackFriendEditSubListener {
        public void onUserBlackFriendEditSubComplete(int code, String info);
    }

    public UserBlackFriendEditAsync(FragmentManager manager,
                                    Context context,
                                    OnUserBlackFriendEditSubListener listener) {
        this.mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        // Creates no dialog, and nothing in this class assigns mDialog, so the dismiss step in
        // onPostExecute is skipped.
        super.onPreExecute();
    }

    // Result: 0 success, 1 rejected by server, 2 exception
    @Override
    protected Integer doInBackground(String... params) {

        ZHResponse<String> mResp;
        // Read before the try, so three params are required; a shorter array throws out of
        // doInBackground rather than producing result 2.
        String userid1 = params[0];
        String userid2 = params[1];
        String state = params[2];
        try {

            new Downloader();
            // state goes first, ahead of the two user ids, even though it is the last entry in
            // params.
            mResp = Downloader.user_black_friend_edit(state, userid1, userid2);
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
        try {
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }

        // Codes 0, 1 and 2 all reach the listener with the same message field; the default branch
        // is never reached for codes produced here.
        switch (result) {
            case 0:
                if (mContext != null && mListener != null) {
                    mListener.onUserBlackFriendEditSubComplete(result,
                            errorinfo);
                }
                break;
            case 1:
                if (mContext != null && mListener != null) {
                    mListener.onUserBlackFriendEditSubComplete(result,
                            errorinfo);
                }
                break;
            case 2:
                if (mContext != null && mListener != null) {
                    mListener.onUserBlackFriendEditSubComplete(result,
                            errorinfo);
                }
                break;

            default:
                break;
        }

    }

}
