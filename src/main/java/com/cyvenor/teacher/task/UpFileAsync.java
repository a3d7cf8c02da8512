/*
 * Uploads one file in the background via Downloader.U_ZhuCe and passes the result code, the
 * message and the FileInfo reply to a listener on the UI thread. No dialog is shown, and success
 * is decided by a string return code rather than a numeric one.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.FileInfo;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UpFileAsync extends AsyncTask<String, Void, Integer> {
	String info;
	String errorinfo = "网络错误！";

	/**
	 * Holds the upload reply; it is still null when the upload call throws, and the listener then
	 * receives null.
	 */
	FileInfo mFileInfo;

	ProgressDialog mDialog = null;
	Context mContext;
	FragmentManager mManager;
	public OnUpFileListener mListener;

	public interface OnUpFileListener {
		public void onUpFileComplete(int code, String info, FileInfo fileinfo);
	}

	public UpFileAsync(FragmentManager manager,
			Context context, OnUpFileListener listener) {
		this.mListener = listener;
		mManager = manager;
		mContext = context;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// Result: 0 success (return code "10000"), 1 rejected, 2 exception
	@Override
	protected Integer doInBackground(String... params) {
		try {
			// params hold the file, the file name, then KZ, and all three are passed to
			// Downloader.U_ZhuCe unchanged.
			String file = params[0];
			String FileName = params[1];
			String KZ = params[2];
			new Downloader();
			mFileInfo = Downloader.U_ZhuCe(file,FileName,KZ);
			// Taken before the code check, so a rejection also carries the reply's message.
			errorinfo = mFileInfo.getMsg();
			// Success means the return code string is "10000"; a null return code makes equals
			// throw, and the catch turns that into result 2.
			if (mFileInfo.getReturncode().equals("10000")) {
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
		case 0:
			if (mContext != null && mListener != null) {
				mListener.onUpFileComplete(result, errorinfo,mFileInfo);
			}
			break;
		case 1:
			if (mContext != null && mListener != null) {
				mListener.onUpFileComplete(result, errorinfo,mFileInfo);
			}
			break;
		case 2:
			if (mContext != null && mListener != null) {
				mListener.onUpFileComplete(result, errorinfo,mFileInfo);
			}
			break;

		default:
			break;
		}

	}
}
