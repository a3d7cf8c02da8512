/*
 * Submits a request to Downloader.api_answer_pay for a question, an answer and a user, off the UI
 * thread. A cancellable progress dialog is shown when a FragmentManager is available. The outcome
 * goes to OnSetAskGoodSubListener as a code and the server message: 0 for server code 0, 1 for any
 * other code, and 2 when the call throws. The response body itself is discarded.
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

public class SetAskGoodAsync  extends AsyncTask<String, Void, Integer> {
    /**
     * Replaced by the server's message whenever a response arrives; this starting text survives
     * only if the call throws first.
     */
    String errorinfo="网络错误！";
    ProgressDialog mDialog=null;
    FragmentManager mManager=null;
    private OnSetAskGoodSubListener mListener;
    Context mContext;
    public SetAskGoodAsync(FragmentManager manager, Context context, OnSetAskGoodSubListener listener){
        mListener = listener;
        mManager=manager;
        mContext=context;
    }
    @Override
    protected void onPreExecute() {
        if(mManager!=null){
            mDialog = ProgressDialog.makeDialog("正在提交...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled task skips onPostExecute, so the listener hears nothing about a
                    // cancelled submission.
                    SetAskGoodAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }
    @Override
    protected Integer doInBackground(String... params) {
        // Expects proid, answerid and userid in that order. The reads precede the try, so fewer
        // than three values throw rather than giving result 2.
        String proid=params[0];
        String answerid=params[1];
        String userid=params[2];
        try {
            Downloader mDownloader = new Downloader();
            ZHResponse<String> mResp = mDownloader.api_answer_pay(proid, answerid, userid);
            errorinfo=mResp.getRe_info();
            if (mResp.getRe_code()==0) {

                LogUtil.e("成功---","");
                return 0;

            }else{
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Exceptions from dismissing the dialog are swallowed so that the listener call below
        // still runs.
        try {
            if(mContext!=null&&mDialog!=null){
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
        // Nothing is reported when the context is null, even if the request succeeded.
        if (mContext!=null&&mListener != null){
            mListener.onSetAskGoodSubComplete(result,errorinfo);
        }
    }
    public interface OnSetAskGoodSubListener {
        void onSetAskGoodSubComplete(int result, String errormsg);
    }

}
