/*
 * Fetches one page of student parents for a class through Downloader.api_studentparent_list and
 * hands the list and page number to an OnGetClassStrudentsParentsListListener. The dialog is shown
 * whenever a FragmentManager is given, with no option to suppress it. doInBackground records the
 * server message and, on success, the list. onPostExecute dismisses the dialog and reports code 0
 * (success), 1 (nonzero re_code) or 2 (exception).
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.TeacherManagementStudentParentsData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetClassStrudentsParentsListAsync extends
        AsyncTask<String, Void, Integer> {
    String info;
    String errorinfo = "网络错误！";
    ArrayList<TeacherManagementStudentParentsData> mClassData;
    ProgressDialog mDialog = null;
    FragmentManager mManager;
    Context mContext;
    /**
     * Reported as "1" if params[1] is never read.
     */
    String PageNo = "1";

    private OnGetClassStrudentsParentsListListener mListener;

    public GetClassStrudentsParentsListAsync(FragmentManager manager, Context context,
                                             OnGetClassStrudentsParentsListListener listener) {
        mListener = listener;
        mManager = manager;
        mContext = context;
    }

    public interface OnGetClassStrudentsParentsListListener {
        void onGetClassStrudentsParentsListComplete(int code, String info,
                                                    ArrayList<TeacherManagementStudentParentsData> data, String pageNo);
    }

    protected void onPreExecute() {
        if (mManager != null) {
            mDialog = ProgressDialog.makeDialog("正在获取...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling means onPostExecute does not run and no callback is made.
                    GetClassStrudentsParentsListAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            String classid = params[0];
            // Set before the download, so any later failure still reports the requested page.
            PageNo = params[1];
            String PageSize = params[2];
            Downloader mDownloader = new Downloader();
            ZHResponseList<ArrayList<TeacherManagementStudentParentsData>> mResp;
            mResp = mDownloader.api_studentparent_list(classid, PageNo, PageSize);

            // Read before the code check, so a server-side failure passes the server's message
            // instead of the default.
            errorinfo = mResp.getRe_info();
            if (mResp.getRe_code() == 0) {
                mClassData = mResp.getRe_data();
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
            // The dismiss is wrapped so that an exception there cannot block the callback.
            if (mContext != null && mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // mClassData stays null on codes 1 and 2.
        if (mContext != null && mListener != null) {
            mListener.onGetClassStrudentsParentsListComplete(result, errorinfo, mClassData,
                    PageNo);
        }
    }
}
