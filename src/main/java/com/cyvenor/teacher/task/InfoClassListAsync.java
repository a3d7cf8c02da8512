/*
 * Fetches a page of Homework items for a class listing through Downloader.api_info_classlist and
 * delivers them to an OnInfoListClassSubListener, together with the page number requested.
 * onPreExecute may show a cancellable progress dialog. doInBackground reads ten positional filter
 * and paging strings and returns 0 on success, 1 for a non-zero server code, or 2 on an exception.
 * onPostExecute closes the dialog and calls the listener. Cancelling the dialog cancels the task,
 * so no list is delivered.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * 信息列表
 *
 */
public class InfoClassListAsync extends AsyncTask<String, Void, Integer>
{
	public interface OnInfoListClassSubListener {
		public void onInfoListClassSubComplete(int result, String info,
				ArrayList<Homework> homeWorkData,  
				String pageNo);
	}
	/**
	 * Set only when the server code is 0; for results 1 and 2 the listener receives null, so
	 * callers must check the result before using the list.
	 */
	ArrayList<Homework> mHomeWorkData ;
	String errorinfo = "网络错误！"; 
	/**
	 * Kept as a field so the listener gets back the page number that was requested, even when the
	 * call fails.
	 */
	String pageno;
	private OnInfoListClassSubListener mListener;
    Context mContext;
    ProgressDialog mDialog =  null;
    FragmentManager mManager = null;
    boolean mIsShow = true;
    public InfoClassListAsync(FragmentManager manager,Context context,OnInfoListClassSubListener listener) { 
    	mListener = listener;
    	mManager = manager;
    	mContext = context;
    }
    
    /**
     * Passing false for isShow loads silently, which suits background refreshes where a dialog is
     * unwanted.
     */
    public InfoClassListAsync(FragmentManager manager,Context context,OnInfoListClassSubListener listener, boolean isShow) { 
    	mListener = listener;
    	mManager = manager;
    	mContext = context;
    	mIsShow = isShow;
    }
    
	@Override
	protected void onPreExecute() {
		//这里是开始网络请求的时候提示
        if(mManager != null && mIsShow) {
			mDialog = ProgressDialog.makeDialog("正在获取..."); 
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
		// Requires ten strings in this order: userid, type, classid, key, isread, isfinish,
		// startday, endday, pageno, pagesize; here type comes before classid, unlike the add task.
		String userid = params[0];
		String type =  params[1];
		String classid=  params[2];
		String key=  params[3];
		String isread =params[4];
		String isfinish =params[5];
		String startday =params[6];
		String endday =params[7];
        // Assigned before the request, so results 1 and 2 still report the requested page.
        pageno =  params[8];
        String pagesize =  params[9];
        try {
        	Downloader downloader = new Downloader();
        	ZHResponseList<ArrayList<Homework>> mResp = downloader.api_info_classlist(userid,type,classid,key,isread,isfinish,
        			startday,endday,pageno,pagesize);
        	// Read before the code check so a failed query still carries the server's message.
        	errorinfo = mResp.getRe_info();			
        	if (mResp.getRe_code() == 0) {
        		mHomeWorkData =  mResp.getRe_data();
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
			// Dismiss errors are swallowed so the listener below is still notified.
			if(mContext != null && mDialog != null) { 
				mDialog.dismiss();
			} 
		} catch (Exception e) {} 
		switch (result) {
		case 0:
			break;
		case 1:
			break;

		default:
			break;
		}
		// Result, message, list and page number are passed together; the list is only meaningful
		// when the result is 0.
		if(mContext != null && mListener != null) { 
			mListener.onInfoListClassSubComplete(result, errorinfo,mHomeWorkData,pageno);
		}  
	}
}
