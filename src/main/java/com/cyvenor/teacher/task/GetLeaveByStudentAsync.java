/*
 * Fetches one page of leave records for a student off the main thread and hands them to a
 * listener. onPreExecute can show a progress dialog that the user may cancel. doInBackground calls
 * the leave-by-student API with four string arguments and keeps the list and page number in
 * fields. onPostExecute dismisses the dialog and reports a result code: 0 when the response code
 * is 0, 1 for any other response code, and 2 when an exception is thrown.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.LeaveInfo;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetLeaveByStudentAsync extends AsyncTask<String, Void, Integer> {
	private OnGetLeaveByStudentSubListener mListener;

	public interface OnGetLeaveByStudentSubListener {
		/**
		 * result is the 0, 1 or 2 returned by doInBackground. data is null unless result is 0, and
		 * pageNo echoes the requested page so the caller can tell which page arrived.
		 */
		public void onGetLeaveByStudentComplete(int result, String errorInfo,ArrayList<LeaveInfo> data,String pageNo);
	}
	FragmentManager mManager;
	boolean mIsShowDialog;
	String errorinfo="网络错误！";
    String info;
    ArrayList<LeaveInfo> mClassData;
    ProgressDialog mDialog=null;
	Context mContext;
	String pageno;
	/**
	 * No FragmentManager is kept and mIsShowDialog stays false, so a task built this way never
	 * shows a progress dialog.
	 */
	public GetLeaveByStudentAsync(Context context, OnGetLeaveByStudentSubListener listener){
		mListener=listener;
		this.mContext=context;
	}
	public GetLeaveByStudentAsync(FragmentManager manager, Context context, OnGetLeaveByStudentSubListener listener,boolean isShowDialog){
		mListener=listener;
		this.mManager=manager;
		this.mContext=context;
		this.mIsShowDialog=isShowDialog;
	}
	@Override
	protected void onPreExecute() {
		if(mManager!=null&&mIsShowDialog){
			mDialog=ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task. AsyncTask then calls onCancelled
					// instead of onPostExecute, so the listener is not notified.
					GetLeaveByStudentAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}
	@Override
	protected Integer doInBackground(String... params) {
		try {
			// params must be student id, page number, page size and user id. Fewer than four
			// entries throws inside the try and yields result 2.
			String studentid=params[0];
			pageno=params[1];
			String pagesize=params[2];
			String userid=params[3];
			Downloader downloader = new Downloader();
			ZHResponse<ArrayList<LeaveInfo>> mResp = downloader.api_leave_bystudent(studentid, pageno, pagesize, userid);
			// The server text replaces the default message, so errorinfo carries it even when the
			// response code is 0.
			errorinfo = mResp.getRe_info();
			LogUtil.e("devone-获取班级信息--errorinfo", errorinfo);
			LogUtil.e("获取班级信息---doInBackground--code---", mResp.getRe_code()+"");
			if(mResp.getRe_code()==0){
				LogUtil.e("成功---", "");
				mClassData=mResp.getRe_data();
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
		try {
			// Errors from dismissing the dialog are swallowed so the listener is still called.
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
			mListener.onGetLeaveByStudentComplete(result,errorinfo,mClassData,pageno);
		}
	}

}
