/*
 * Logs a user in with a name and password in the background, caches the returned profile in shared
 * preferences on success, and then reports to a listener. onPreExecute shows a cancellable dialog
 * when a FragmentManager is given. doInBackground calls userlogin and maps the response to 0, 1 or
 * 2. onPostExecute dismisses the dialog, writes the preferences and finally calls the listener.
 * Because the preferences are written before the listener runs, the listener can already read the
 * new values.
 */
package com.cyvenor.teacher.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.widget.ProgressDialog;

public class UserLoginInfoAsync extends AsyncTask<String, Void, Integer> {
	Context mContext;
	String info;
	String errorinfo = "网络错误！";
	private OnUserLoginInfoSubListener mListener;
	FragmentManager mManager;
	ProgressDialog mDialog = null;
	UserReData mUserData;

	public UserLoginInfoAsync(FragmentManager manager, Context context, OnUserLoginInfoSubListener listener) {
		mListener = listener;
		mManager = manager;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mManager != null) {
			mDialog = ProgressDialog.makeDialog("正在登录...");
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UserLoginInfoAsync.this.cancel(true);
				}
			});
			mDialog.show(mManager, "ProgressDialog");
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// Expects the login name first and the password second.
			String user = params[0];
			String password = params[1];
			Downloader mDownloader = new Downloader();
			ZHResponse<UserReData> mResp = mDownloader.userlogin(user, password);
			errorinfo = mResp.getRe_info();
			LogUtil.e("devlog-用户信息修改--errorinfo", errorinfo);
			LogUtil.e("登录---doInBackground--code---", mResp.getRe_code()+"");

			if (mResp.getRe_code() == 0) {
				LogUtil.e("成功---", "");
				mUserData=mResp.getRe_data();
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}

	}

	protected void onPostExecute(Integer result) {
		try {
			if (mContext != null) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
		// Preferences are written only when the server code was 0 and data came back; a failed
		// login leaves any earlier stored values in place.
		if(result==0&&mUserData!=null){
			SharedPreferUtils mSpUtils = new SharedPreferUtils(mContext);
			// Most keys come from the nested UserInfo, while havestudent, haveclass and is_qiandao
			// are read from the outer UserReData.
			UserInfo mUserReData = mUserData.getUserinfo();
			mSpUtils.setValue("user_name", mUserReData.getUsername());
			mSpUtils.setValue("user_mobile", mUserReData.getMobile());
			mSpUtils.setValue("user_id", mUserReData.getUserid());
			mSpUtils.setValue("user_logo_url", mUserReData.getLogo());
			mSpUtils.setValue("user_sex", mUserReData.getSex());
			mSpUtils.setValue("user_birth", mUserReData.getBirthday());
			mSpUtils.setValue("login_name", mUserReData.getLoginname());
			mSpUtils.setValue("login_password", mUserReData.getLoginPass());
			mSpUtils.setValue("is_teacher_or_user", mUserReData.getLasttype());
			mSpUtils.setValue("havestudent", mUserData.getHavestudent()); //是否有学生
			mSpUtils.setValue("haveclass", mUserData.getHaveclass());	//是否有班级

			mSpUtils.setValue("logo_type", mUserReData.getLogotype());
			// Set to true on every successful login.
			mSpUtils.setValue("is_online", true);
			//个人信息
			mSpUtils.setValue("money", mUserReData.getMoney());
			mSpUtils.setValue("free_ze_money", mUserReData.getFreezemoney());
			mSpUtils.setValue("jifen", mUserReData.getSintegral());
			mSpUtils.setValue("is_qiandao", mUserData.getIssign());
			mSpUtils.setValue("dynamic_pic",mUserReData.getBasepic());
		}

		// The listener gets the full UserReData, not just the fields cached above.
		if ((mContext != null) && (mListener != null)) {
			mListener.onUserLoginInfoSubComplete(result, errorinfo,mUserData);
		}
	}

	public interface OnUserLoginInfoSubListener {
		public void onUserLoginInfoSubComplete(int result, String info,UserReData mUserData);
	}
}
