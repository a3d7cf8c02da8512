/*
 * Deletes an info post through Downloader.api_info_delete on a background thread and reports to an
 * OnInfoDeleteSubListener. When a FragmentManager is given, a progress dialog covers the request,
 * and cancelling it cancels the task so onPostExecute and the listener are skipped. doInBackground
 * returns 0 for server code 0, 1 for any other code and 2 if the call throws. onPostExecute closes
 * the dialog and passes that number with errorinfo.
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
 * 信息删除
 * 
 */
public class InfoDeleteAsync extends AsyncTask<String, Void, Integer> {
	public interface OnInfoDeleteSubListener {
		public void onInfoDeleteSubComplete(int result, String info);
	}

	/**
	 * Stays at this fallback only when the request throws before a reply is read; otherwise it
	 * holds the server's re_info.
	 */
	String errorinfo = "网络错误！";
	private OnInfoDeleteSubListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager = null;

	public InfoDeleteAsync(FragmentManager manager, Context context,
			OnInfoDeleteSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// mDialog is only created here, so it is null when no FragmentManager was passed.
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在删除...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Argument order differs from the other tasks: infoid comes first, then userid and
		// classid.
		String infoid = params[0];
		String userid = params[1];
		String classid = params[2];
		try {
			Downloader downloader = new Downloader();
			ZHResponse<String> mResp = downloader.api_info_delete(infoid,
					userid, classid);
			// Set before testing the code so both outcomes pass the server's message along.
			errorinfo = mResp.getRe_info();
			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			// The null check covers the no-dialog case; exceptions from dismiss are swallowed so
			// the listener still runs.
			if (mContext != null && mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch (result) {
		case 0:
			break;
		case 1:
			break;

		default:
			break;
		}
		if (mContext != null && mListener != null) {
			mListener.onInfoDeleteSubComplete(result, errorinfo);
		}

	}
}
