/*
 * Crops a picture, uploads it and makes it the user's avatar. Pressing save clips the bitmap from
 * the ClipImageLayout and starts UpFileTask, which shows the progress dialog and then, on its
 * background thread, saves the bitmap to a file, sends it base64-encoded through
 * Downloader.U_ZhuCe and passes the returned URL to sureSendPic(String). That starts
 * ModifyUserLogoAsync, whose outcome arrives in onModifyUserLogoComplete. The mupDialog field is
 * shared along this path and is dismissed by upFailed or by that callback.
 */
package com.cyvenor.teacher.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.http.Downloader;
import com.cyvenor.teacher.model.FileInfo;
import com.cyvenor.teacher.task.ModifyUserLogoAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.Filetobase64;
import com.cyvenor.teacher.utils.ImageUtil2;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.ClipImageLayout;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.io.File;

public class CutPictureActivity extends FragmentActivity implements ModifyUserLogoAsync.OnModifyUserLogoListener {
	
	
	private final String mPageName = "CutPictureActivity";
	

	private ClipImageLayout mClipImageLayout;
	private Button save, no;
	/**
	 * Set once in onCreate from the "user_id" preference, or an empty string if none is stored.
	 */
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_picture_activity);

		MasterApplication.getInstance().addActivity(this);

		getUserName();

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

		save = (Button) findViewById(R.id.cut_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press clips again and starts a new UpFileTask, so repeated presses start
				// separate uploads.
				Bitmap bitmap = mClipImageLayout.clip();

				new UpFileTask(bitmap).execute();
			}
		});

		no = (Button) findViewById(R.id.cut_no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 上传文件task
	 */
	public class UpFileTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * The cropped image to save and upload, set once in the constructor.
		 */
		Bitmap bitmap;

		public UpFileTask(Bitmap _bitmap) {
			bitmap = _bitmap;
		}

		@Override
		protected void onPreExecute() {
			// Assigns the activity's mupDialog field, which upFailed and onModifyUserLogoComplete
			// later dismiss.
			mupDialog = ProgressDialog.makeDialog("正在上传...");
			mupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels this task with interruption allowed.
					cancel(true);
				}
			});
			mupDialog.show(getSupportFragmentManager(), "ProgressDialog");
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {

				// Only exceptions thrown while saving the bitmap reach the catch below and give 2.
				// sureSendPic(File) catches its own exceptions and shows an upload failure itself.
				sureSendPic(ImageUtil2.saveBitmapFile(bitmap));
			} catch (Exception e) {
				e.printStackTrace();
				return 2;
			}
			// 1 only means saving did not throw; a failed upload inside sureSendPic still returns
			// 1.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The code is not acted on here; outcomes are shown by upFailed or by the avatar
			// callback.
			result.intValue();
		}
	}

	/**
	 * Runs on the background thread, and a null file does nothing. On return code "10000" the
	 * returned URL is passed on to the avatar update. Any other code, or a failed request,
	 * dismisses the progress dialog and shows why.
	 */
	void sureSendPic(File fy) {
		if (fy != null) {
			FileInfo mFileInfo = null;
			try {
				mFileInfo = Downloader.U_ZhuCe(
						Filetobase64.encodeBase64File(fy), "11", ".jpg");
				// A null FileInfo or return code throws here and ends in the catch, which reports
				// a network error.
				if (mFileInfo.getReturncode().equals("10000")) {
					sureSendPic(mFileInfo.getUrl());
				} else {
					upFailed(mFileInfo.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				upFailed("网络错误！");
			}

		}

	}

	/**
	 * Closes the progress dialog and shows why the upload failed, on the UI thread.
	 */
	void upFailed(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mupDialog.dismiss();
				showError(message);
			}
		});
	}
	
	ProgressDialog mupDialog = null;

	
	/**
	 * Reached from sureSendPic(File) on the upload task's thread; sends the current user id and
	 * the uploaded URL, and the result returns through onModifyUserLogoComplete.
	 */
	void sureSendPic(String logourl) {
		LogUtil.e("devlogb----", "sureSendPic");
		new ModifyUserLogoAsync(getSupportFragmentManager(), this, this)
				.execute(UnitUtils.getUserId(this), logourl);// 个人头像
	}

	/**
	 * 获取当前登录用户ID
	 */
	void getUserName() {
		userId = new SharedPreferUtils(this).getValue("user_id", "");
	}

	/**
	 * 显示错误消息
	 */

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	
	/**
	 * 用户头像修改完毕回调接口
	 */
	@Override
	public void onModifyUserLogoComplete(int result, String errorinfo,
			String logourl) {
		// Result 0 stores the URL under "user_logo_url" and sets "logo_type" to "1"; the screen
		// closes only after the user confirms the message.
		if (result == 0) {
			SharedPreferUtils mSpUtils = new SharedPreferUtils(this);
			mSpUtils.setValue("user_logo_url", logourl);
			mSpUtils.setValue("logo_type", "1");
			DialogUtils.showEnsure(this, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

		} else {
			showError(errorinfo);
		}

		// Runs for both outcomes; the null check covers the case where no upload dialog was ever
		// made.
		if (this != null && mupDialog != null)
			mupDialog.dismiss();
	}
}
