/*
 * Posts an answer on a worker thread and hands back the server's answer data along with a result
 * code and message. The answer is a user id, a problem id, a picture list string and text, passed
 * to Downloader.api_answer_add. A progress dialog is shown only when a FragmentManager is present
 * and mIsShow is true. doInBackground stores the response's info text and data in errorinfo and
 * mAnserData, and returns 0, 1 or 2 for server code 0, another code or an exception. onPostExecute
 * passes all three to the listener.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AnserData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class AnswerAskAsync extends AsyncTask<String, Void, Integer> {
    private OnAnswerAskSubListener mListener;
    Context mContext;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    /**
     * Controls whether onPreExecute may show a dialog; only the four-argument constructor can set
     * it false.
     */
    boolean mIsShow = true;
    /**
     * Filled by doInBackground and handed to the listener. It stays null when the request throws
     * before the response is read.
     */
    ArrayList<AnserData> mAnserData = null;
    /**
     * Leaves mIsShow true, so a dialog appears whenever manager is non-null.
     */
    public AnswerAskAsync(FragmentManager manager, Context context,
            OnAnswerAskSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }
    public AnswerAskAsync(FragmentManager manager, Context context,
                          OnAnswerAskSubListener listener,boolean isShow) {
        mListener = listener;
        mManager = manager;
        mContext = context;
        mIsShow = isShow;
    }
    @Override
    protected void onPreExecute() {
        // Both conditions are needed: a FragmentManager to show the dialog on and mIsShow still
        // true.
        if (mManager != null && mIsShow) {
            mDialog = ProgressDialog.makeDialog("正在提交...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so
                    // neither mAnserData nor the result reaches the listener.
                    AnswerAskAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // params needs at least four entries in this order. They are read before the try block, so
        // a shorter array throws rather than returning 2.
        String userid = params[0];
        String proid = params[1];
        String piclist = params[2];
        String scontent = params[3];

        try {
            Downloader downloader = new Downloader();
            ZHResponse<ArrayList<AnserData>> mResp = downloader.api_answer_add(userid,proid,piclist,scontent);
            errorinfo = mResp.getRe_info();
            // Taken before the code check, so with result 1 the listener still receives whatever
            // data the response carried, possibly null.
            mAnserData = mResp.getRe_data();
            if (mResp.getRe_code() == 0) {
                LogUtil.e("成功---","");
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    protected void onPostExecute(Integer result) {
        try {
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        	
        }
        switch(result) {
	        case 0:
	            break;
	        case 1:

	            break;
	        case 2:

	            break;
        }
        if (mContext != null) {
        	if (mListener != null) {
        		// mAnserData is passed whatever the result; with result 2 it is normally null.
        		mListener.onAnswerAskSubComplete(result, errorinfo,mAnserData);
        	}
        }
    }

    public interface OnAnswerAskSubListener {
        void onAnswerAskSubComplete(int result, String errorinfo, ArrayList<AnserData> mAnserData);
    }
}
