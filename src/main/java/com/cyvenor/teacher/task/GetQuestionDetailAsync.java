/*
 * Fetches the detail of one question, as a list of UserAskData, for a question id and a user id,
 * and returns it to a listener on the main thread. The dialog is shown by default and can be
 * turned off through the four-argument constructor; cancelling it cancels the task. Result codes
 * are 0 for response code 0, 1 for any other code, and 2 when the call throws.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetQuestionDetailAsync extends AsyncTask<String, Void, Integer> {
	private OnGetQuestionDetailSubListener mListener;
	
	ArrayList<UserAskData> mHomeWorkData;
	
	public interface OnGetQuestionDetailSubListener {
		public void onGetQuestionDetailSubComplete(int result, String errorInfo,ArrayList<UserAskData> data);
	}
	String errorinfo="网络错误！";
    ProgressDialog mDialog=null;
	Context mContext;
	FragmentManager mManager=null;
	/**
	 * Defaults to true, so the three-argument constructor shows the dialog whenever a
	 * FragmentManager is given.
	 */
	boolean mIsShow=true;
	public GetQuestionDetailAsync(FragmentManager manager, Context context, OnGetQuestionDetailSubListener listener){
		mListener=listener;
		this.mManager=manager;
		this.mContext=context;
	}
	public GetQuestionDetailAsync(FragmentManager manager, Context context, OnGetQuestionDetailSubListener listener,boolean isShow){
		mListener=listener;
		this.mManager=manager;
		this.mContext=context;
		this.mIsShow=isShow;
	}
	@Override
	protected void onPreExecute() {
		if(mManager!=null&&mIsShow){
			mDialog=ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					GetQuestionDetailAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}
	@Override
	protected Integer doInBackground(String... params) {
		// Both params are read before the try, so callers must pass at least two strings. A
		// shorter array throws on the background thread rather than producing result 2.
		String proid = params[0];
		String userid=params[1];
		try {
			Downloader downloader = new Downloader();
			ZHResponseList<ArrayList<UserAskData>> mResp = downloader.api_problem_info(proid, userid);
			// From here on errorinfo holds the server message, even when the code is 0.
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
		// Dismiss failures are ignored so the callback below still runs.
		try {
			if(mContext!=null&&mDialog!=null){
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
		switch(result){
		case 0:
			
			break;
		case 1:

			break;
		case 2:

			break;
		}
		if(mContext!=null&&mListener!=null){
			// mHomeWorkData is null unless the response code was 0.
			mListener.onGetQuestionDetailSubComplete(result,errorinfo,mHomeWorkData);
		}
	}

}
