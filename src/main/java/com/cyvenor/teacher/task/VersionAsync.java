/*
 * Asks the server for version data with no parameters. It reports a code, the server message, the
 * VersionData and the mIsTure flag to the listener. The two-argument constructor stores no
 * FragmentManager, so it never shows a dialog. The four-argument one shows a cancelable dialog
 * when mIsTure is true.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.VersionData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class VersionAsync extends AsyncTask<String, Void, Integer> {
    private OnVersionSubListener mListener;
    String errorinfo = "网络错误！";
    ProgressDialog mDialog = null;
    FragmentManager mManager = null;
    Context mContext;
    VersionData mdata;
    /**
     * Defaults to true and is echoed unchanged to the listener alongside the result.
     */
    boolean mIsTure = true;
    /**
     * No FragmentManager is taken here, so mManager stays null and onPreExecute makes no dialog.
     */
    public VersionAsync(Context context, OnVersionSubListener listener) {
        super();
        mListener = listener;
        mContext = context;
    }

    public VersionAsync(FragmentManager manager, Context context, OnVersionSubListener listener,boolean isTrue) {
        super();
        mListener = listener;
        mManager =manager;
        mIsTure = isTrue;
        mContext = context;
    }
    public interface OnVersionSubListener {
        public void onVersionSubComplete(int code,String info, VersionData data, boolean mIsTure);
    }
    protected void onPreExecute() {
        if (mManager != null&&mIsTure) {
            mDialog = ProgressDialog.makeDialog("正在检测...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) makes AsyncTask skip onPostExecute, so a cancelled check never
                    // reaches the listener.
                    VersionAsync.this.cancel(true);
                }
            });
            mDialog.show(mManager, "ProgressDialog");
        }

        super.onPreExecute();
    }
    @Override
    protected Integer doInBackground(String... params) {
        try {
            Downloader d = new Downloader();
            ZHResponse<VersionData> mResp = d.api_version();
            errorinfo = mResp.getRe_info();
            LogUtil.e("成功---", mResp.getRe_code()+"");
            // mdata is set only on re_code 0, so the listener receives null with codes 1 and 2. A
            // thrown request gives 2 with the default errorinfo.
            if (0==mResp.getRe_code()) {
                LogUtil.e("成功---", "");
                mdata = mResp.getRe_data();
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 2;
        }
        return 1;
    }
    protected void onPostExecute(Integer result) {
        switch (result) {
            case 0:

                break;
            case 1:

                break;
            case 2:


                break;
        }


        // The listener runs before the dialog is dismissed, and exceptions from dismiss are caught
        // and dropped.
        if (null != mContext){
            if (mListener != null) {
                mListener.onVersionSubComplete(result, errorinfo, mdata,mIsTure);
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
