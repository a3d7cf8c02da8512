/*
 * Loads a roll-call list of student attendance for a user, type, date and class, and reports it to
 * a listener. The two-argument constructor never shows a dialog. The four-argument one shows a
 * cancellable dialog when a FragmentManager is given and isShowDialog is true. doInBackground
 * stores the list in mClassData and returns 0 for response code 0, 1 for other codes and 2 on
 * exceptions; onPostExecute then dismisses the dialog and forwards the outcome.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.StudentAttendance;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetStudentAttendanceAsync extends AsyncTask<String, Void, Integer> {
	private OnGetStudentAttendanceSubListener mListener;
	
	public interface OnGetStudentAttendanceSubListener {
		public void onGetStudentAttendanceComplete(int result, String errorInfo,ArrayList<StudentAttendance> data,String pageNo);
	}
	FragmentManager mManager;
	boolean mIsShowDialog;
	String errorinfo="网络错误！";
    String info;
    ArrayList<StudentAttendance> mClassData;
    ProgressDialog mDialog=null;
	Context mContext;
	/**
	 * doInBackground never assigns this field, so the listener always receives "1" as the page
	 * number.
	 */
	String pageno = "1";//页码
	public GetStudentAttendanceAsync(Context context, OnGetStudentAttendanceSubListener listener){
		mListener=listener;
		this.mContext=context;
	}
	public GetStudentAttendanceAsync(FragmentManager manager, Context context, OnGetStudentAttendanceSubListener listener,boolean isShowDialog){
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
					// Cancelling stops delivery, because AsyncTask calls onCancelled rather than
					// onPostExecute.
					GetStudentAttendanceAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}
	@Override
	protected Integer doInBackground(String... params) {
		try {
			// params must be user id, type, date and class id, in that order. A shorter array
			// throws inside the try and yields 2.
			String userid = params[0];
			String type = params[1];
			String date = params[2];
			String classid = params[3];
			Downloader downloader = new Downloader();
			ZHResponseList<ArrayList<StudentAttendance>> mResp = downloader.sy_rollcall_inlist(userid, type, date, classid);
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
			// Exceptions from dismiss are swallowed so the listener is still reached.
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
			mListener.onGetStudentAttendanceComplete(result,errorinfo,mClassData,pageno);
		}
	}

}
