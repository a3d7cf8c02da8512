/*
 * Fetches the attendance month list from the roll-call API, which takes no arguments, and passes
 * it to a listener. doInBackground ignores params, so execute can be called with none.
 * onPreExecute can show a cancellable dialog. onPostExecute dismisses it and forwards result 0, 1
 * or 2 (response code 0, another code, or an exception) with the error text and the list.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.AttendanceMonth;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

public class GetStudentAttendanceMonthAsync extends AsyncTask<String, Void, Integer> {
	private OnGetStudentAttendanceMonthListener mListener;
	
	public interface OnGetStudentAttendanceMonthListener {
		public void onGetStudentAttendanceMonthComplete(int result, String errorInfo,ArrayList<AttendanceMonth> data,String pageNo);
	}
	FragmentManager mManager;
	boolean mIsShowDialog;
	String errorinfo="网络错误！";
    String info;
    ArrayList<AttendanceMonth> mClassData;
    ProgressDialog mDialog=null;
	Context mContext;
	/**
	 * Never assigned in this class, so the listener's pageNo argument is always null.
	 */
	String pageno;
	public GetStudentAttendanceMonthAsync(Context context, OnGetStudentAttendanceMonthListener listener){
		mListener=listener;
		this.mContext=context;
	}
	public GetStudentAttendanceMonthAsync(FragmentManager manager, Context context, OnGetStudentAttendanceMonthListener listener,boolean isShowDialog){
		mListener=listener;
		this.mManager=manager;
		this.mContext=context;
		// The dialog appears only when manager is non-null and this flag is true.
		this.mIsShowDialog=isShowDialog;
	}
	@Override
	protected void onPreExecute() {
		if(mManager!=null&&mIsShowDialog){
			mDialog=ProgressDialog.makeDialog("正在获取数据...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					GetStudentAttendanceMonthAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}
	@Override
	protected Integer doInBackground(String... params) {
		try {
			Downloader downloader = new Downloader();
			ZHResponseList<ArrayList<AttendanceMonth>> mResp = downloader.sy_rollcall_getmonth();
			// errorinfo keeps its default only if the request throws before this assignment.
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
		// On result 1 or 2 mClassData stays null, so a listener must check result before using
		// data.
		if(mContext!=null&&mListener!=null){
			mListener.onGetStudentAttendanceMonthComplete(result,errorinfo,mClassData,pageno);
		}
	}

}
