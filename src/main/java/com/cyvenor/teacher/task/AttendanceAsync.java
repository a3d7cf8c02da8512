/*
 * Records a roll-call entry on a worker thread while a cancellable progress dialog is shown. The
 * entry is a type, class id, teacher id and two student ids, passed to Downloader.sy_rollcall_add.
 * The response code is turned into 0 for server code 0, 1 for any other code, or 2 when the call
 * throws, and the server's info text is kept in errorinfo. onPostExecute dismisses the dialog and
 * reports result and errorinfo to the listener.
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

/**
 * 考勤
 */
public class AttendanceAsync extends AsyncTask<String, Void, Integer> {
	private OnAttendanceListener mListener;
    Context mContext;
	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;

	public AttendanceAsync(FragmentManager manager, Context context, OnAttendanceListener listener) {
		mListener = listener;
		mManager = manager;
        mContext = context;
	}
	


    @Override
	protected void onPreExecute() {
		// Without a FragmentManager no dialog is made and mDialog stays null, so the dismiss step
		// is skipped.
		if (mManager != null) {
			 mDialog = ProgressDialog.makeDialog("正在操作...");
			 mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    			@Override
		    			public void onCancel(DialogInterface dialog) {
                            // cancel(true) interrupts the worker and AsyncTask then calls
                            // onCancelled instead of onPostExecute, so the listener is not told
                            // about a cancelled roll call.
                            AttendanceAsync.this.cancel(true);
		    			}
		    		});
	         mDialog.show(mManager, "ProgressDialog");
		}	    	
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		// Five params are required in this order; they are read outside the try, so fewer than
		// five throw instead of returning 2.
		String type = params[0];
		String classid = params[1];
		String teacherid = params[2];
		String stuedentid1 = params[3];
		String stuedentid2 = params[4];
		
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.sy_rollcall_add(type, classid,teacherid,stuedentid1,stuedentid2);
			// Stored before the code test, so the listener gets the server's message for both
			// success and rejection.
			errorinfo = mResp.getRe_info();
				if (mResp.getRe_code() == 0) {

                    LogUtil.e("成功---", "");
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
		// The listener is only called when a context was supplied.
		if (mContext != null) {
			if (mListener != null) {
				mListener.onAttendanceComplete(result, errorinfo);
			}
		}
	}
	
	public interface OnAttendanceListener {
		void onAttendanceComplete(int result, String errorinfo);
	}
}
