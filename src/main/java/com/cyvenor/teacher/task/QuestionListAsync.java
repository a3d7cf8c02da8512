/*
 * Fetches one page of question records for a user off the UI thread and reports the outcome to
 * OnQuestionListSubListener. onPreExecute can show a cancellable progress dialog. doInBackground
 * calls Downloader.api_question_list and stores the list, the requested page and the server
 * message in fields. onPostExecute closes the dialog and passes those fields to the listener with
 * a result code. The code is 0 when the server answers with code 0, 1 for any other server code,
 * and 2 when the call throws.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.QuetionData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class QuestionListAsync extends AsyncTask<String, Void, Integer> {
    /**
     * Set only when the server code is 0, so for results 1 and 2 the listener receives null here.
     */
    ArrayList<QuetionData> mHomeWorkData;
    /**
     * Overwritten by the server's message as soon as a response arrives, so this initial text
     * reaches the listener only when the call throws before that point.
     */
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    private OnQuestionListSubListener mListener;
    Context mContext;
public static final String state_1="1";//发布的 和 待回答 共用
    public static final String state_2="2";//已回答
String pageno="1";
    boolean mIsShow=true;
    public QuestionListAsync(FragmentManager manager, Context context, OnQuestionListSubListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }
    /**
     * Passing false for isShow suppresses the progress dialog. mDialog then stays null and
     * onPostExecute skips the dismiss.
     */
    public QuestionListAsync(FragmentManager manager, Context context, OnQuestionListSubListener listener,boolean isShow) {
        mListener = listener;
        mManager = manager;
        mContext = context;
        mIsShow=isShow;
    }

    @Override
    protected void onPreExecute() {
        if (mManager != null && mIsShow) {
            mDialog = ProgressDialog.makeDialog("正在获取...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, and AsyncTask then runs onCancelled
                    // instead of onPostExecute, so the listener gets no callback.
                    QuestionListAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects userid, pageno, pagesize and state in that order. These reads sit outside the
        // try, so an array shorter than four throws instead of producing result 2.
        String userid = params[0];
         // Replaces the default "1" so the listener gets back the page that was actually
         // requested, for example "3" when params[1] is "3".
         pageno = params[1];
        String pagesize = params[2];
        String state=params[3];
        LogUtil.e("devuser-----",pageno +"    "+pagesize);
        try {
            Downloader mDownloader = new Downloader();
            ZHResponseList<ArrayList<QuetionData>> mResp = mDownloader.api_question_list(userid,state,pageno, pagesize);
            errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {
                mHomeWorkData = mResp.getRe_data();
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

        switch (result) {
            case 1:

                break;
            case 2:

                break;
            default:
                break;
        }
        // The listener is skipped when the context is null, even though the request has already
        // completed on the server.
        if (mContext != null && mListener != null) {
            mListener.onQuestionListListSubComplete(result, errorinfo,mHomeWorkData,pageno);
        }
    }

    public interface OnQuestionListSubListener {
        void onQuestionListListSubComplete(int result, String errormsg, ArrayList<QuetionData> data,String pageno);
    }
}
