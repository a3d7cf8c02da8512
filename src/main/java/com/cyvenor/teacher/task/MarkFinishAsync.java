/*
 * Sends a finish-state update for one info item and student to the server in the background and
 * reports only a result code and message. Unlike the list tasks, it has no switch to hide the
 * dialog: whenever a FragmentManager is given, a cancellable progress dialog appears. No data is
 * returned besides the code.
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

public class MarkFinishAsync extends AsyncTask<String, Void, Integer> {

	public interface OnMarkFinishListener {
		void onMarkFinishComplete(int code, String info);
	}

	String errorinfo = "网络错误！";
	ProgressDialog mDialog = null;
	private OnMarkFinishListener mListener;
	FragmentManager mManager = null;
	Context mContext;

	public MarkFinishAsync(FragmentManager manager, Context context,
			OnMarkFinishListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在完成...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					MarkFinishAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Reads infoid, isfinish and student id in that order and passes them to api_info_isfinish
		// unchanged; fewer than three entries throw before the try.
		String infoid = params[0];
		String isfinish = params[1];
		String studdenttid = params[2];

		try {
			Downloader mDownloader = new Downloader();
			ZHResponse<String> mResp = mDownloader.api_info_isfinish(infoid,
					isfinish, studdenttid);
			errorinfo = mResp.getRe_info();
			// The ZHResponse payload is not read; only re_code decides between result 0 and 1.
			switch (mResp.getRe_code()) {
			case 0:
				LogUtil.e("成功---", "");
				return 0;
			default:
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onPostExecute(Integer result) {
		try {
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch (result) {
		case 0: // 获取成功
			break;
		case 1: // 失败
			break;
		case 2: // 网络错误
			break;
		}
		// Not reached after a dialog cancel, since AsyncTask then skips onPostExecute.
		if (mContext != null && mListener != null) {
			mListener.onMarkFinishComplete(result, errorinfo);
		}
	}
}
