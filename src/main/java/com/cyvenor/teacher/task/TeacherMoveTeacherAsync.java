/*
 * Transfers a class between two teacher ids via Downloader.api_class_transference on a background
 * thread and reports the server's code and message to a listener. A cancellable progress dialog
 * covers the request when a FragmentManager is given. No data object is returned, so the listener
 * gets only the result code and errorinfo.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.widget.ProgressDialog;

public class TeacherMoveTeacherAsync extends AsyncTask<String, Void, Integer> {
    String info;
    String errorinfo = "网络错误！";

    ProgressDialog mDialog = null;
    Context mContext;
    FragmentManager mManager;
    private OnGetTeacherMoveTeacherListener mListener;

    public interface OnGetTeacherMoveTeacherListener {
        public void onGetTeacherMoveTeacherComplete(int code, String info);
    }

    public TeacherMoveTeacherAsync(FragmentManager manager, Context context,
                                   OnGetTeacherMoveTeacherListener listener) {
        this.mListener = listener;
        mManager = manager;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        // A null FragmentManager runs the task silently, with no dialog and no way for the user to
        // cancel it.
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在移交...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    TeacherMoveTeacherAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    // Result: 0 success, 1 rejected by server, 2 exception
    @Override
    protected Integer doInBackground(String... params) {
        try {
            // The class id comes first, then the two teacher ids, passed in this same order to the
            // transfer call.
            String classid = params[0];
            String teacherid1 = params[1];
            String teacherid2 = params[2];

            ZHResponse<String> mResp;
            new Downloader();

            mResp = Downloader.api_class_transference(classid, teacherid1, teacherid2);

            // Stored before branching so that both outcomes carry the server text; after an
            // exception the default message remains.
            this.errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {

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
            // A null context skips both the dismissal and the callback below, even though only the
            // dialog is touched here.
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }

        // For example, a reply with server code 3 makes doInBackground return 1 and lands in case
        // 1, so the listener gets code 1, not 3.
        switch (result) {
            case 0:
                if (mContext != null && mListener != null) {
                    mListener.onGetTeacherMoveTeacherComplete(result, errorinfo);
                }
                break;
            case 1:
                if (mContext != null && mListener != null) {
                    mListener.onGetTeacherMoveTeacherComplete(result, errorinfo);
                }
                break;
            case 2:
                if (mContext != null && mListener != null) {
                    mListener.onGetTeacherMoveTeacherComplete(result, errorinfo);
                }
                break;

            default:
                break;
        }

    }
}
