/*
 * Loads grade and subject entries for a user in the background and reports them to a listener with
 * a code and a message. A cancelable dialog is shown by default and can be disabled with the
 * four-argument constructor. doInBackground calls Downloader.api_wywcourse_list, and onPostExecute
 * dismisses the dialog and passes the list on.
 */
package com.cyvenor.teacher.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AskGradeSubjectData;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class GetAskGradeCourseAsync extends AsyncTask<String , Void , Integer>{
	String errorinfo="网络错误！";
	private OnGetAskGradeCourseSubListener mListener;
	Context mContext;
	ProgressDialog mDialog = null;
	FragmentManager mManager;
    /**
     * Defaults to true, so the three-argument constructor shows the dialog whenever a manager is
     * given.
     */
    boolean mIsShowDialog = true;
	/**
	 * Set only when re_code is 0. Otherwise the listener receives null.
	 */
	ArrayList<AskGradeSubjectData> mClassData;
	public interface OnGetAskGradeCourseSubListener{
		public void onGetAskGradeCourseSubComplete(int code,String info,ArrayList<AskGradeSubjectData> data);

	}
	public GetAskGradeCourseAsync(FragmentManager manager, Context context, OnGetAskGradeCourseSubListener listener){
		mListener = listener;
		mManager=manager;
		mContext = context;
	}
    public GetAskGradeCourseAsync(FragmentManager manager, Context context, OnGetAskGradeCourseSubListener listener, boolean isShowDialog){
        mListener = listener;
        mManager=manager;
        mContext = context;
        mIsShowDialog = isShowDialog;
    }
	@Override
	protected void onPreExecute(){
		if(mManager != null && mIsShowDialog){
			mDialog = ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog){
					GetAskGradeCourseAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager,"ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params){
		ZHResponseList< ArrayList<AskGradeSubjectData> > mResp;
		// Only params[0], the user id, is used.
		String userid = params[0];
		try {
			new Downloader();
			mResp=Downloader.api_wywcourse_list(userid);
			errorinfo = mResp.getRe_info();
			// Returns 0 for re_code 0, 1 for other server codes and 2 on an exception. Unlike the
			// other tasks, this class writes no log line on success.
			if(mResp.getRe_code()==0){
				mClassData = mResp.getRe_data();
				return 0;
			} else{
				return 1;
			}
		} catch (Exception e){
			e.printStackTrace();
			return 2;
		}
	}

	@Override
	protected void onPostExecute(Integer result){
		// Exceptions from dismiss are swallowed so that the listener below is still reached.
		try{
			if(mContext != null && mDialog != null){
				mDialog.dismiss();
			}
		}catch (Exception e) {

		}

		// Needs a non-null context and listener. After the dialog cancels the task, AsyncTask
		// skips this method entirely.
		if(mContext != null && mListener != null){
			mListener.onGetAskGradeCourseSubComplete(result, errorinfo,mClassData);
		}
	}
}
