/*
 * Lets the user crop a picture and upload it as their dynamic picture in two steps. Save clips the
 * framed bitmap and starts UpFileTask, which writes it to a file and uploads it off the UI thread.
 * A successful upload returns an id, which ModifyUserDynamaPicAsync then assigns to the user. The
 * result arrives in onModifyUserDynamaPicComplete. The progress dialog in mupDialog is shared by
 * the task, upFailed and that callback, and is dismissed on each ending path.
 */
package com.cyvenor.teacher.ui.school;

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
import com.cyvenor.teacher.task.ModifyUserDynamaPicAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.Filetobase64;
import com.cyvenor.teacher.utils.ImageUtil2;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.ClipImageLayout;
import com.cyvenor.teacher.widget.ProgressDialog;

import java.io.File;

public class CutDynamicPictureActivity extends FragmentActivity implements ModifyUserDynamaPicAsync.OnModifyUserDynamaPicListener
{
	
	private final String mPageName = "CutPictureActivity";

	private ClipImageLayout mClipImageLayout;
	private Button save, no;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_picture_activity);
		MasterApplication.getInstance().addActivity(this);
		getUserName();
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		save = (Button)findViewById(R.id.cut_save);
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bitmap bitmap = mClipImageLayout.clip();
				new UpFileTask(bitmap).execute();
			}
		});
		no = (Button)findViewById(R.id.cut_no);
		no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Stays null until the first upload's onPreExecute runs, and each later upload replaces it
	 * with a new dialog.
	 */
	ProgressDialog mupDialog = null;
	public class UpFileTask extends AsyncTask<Void,Void,Integer>
	{
		Bitmap bitmap;
		public UpFileTask(Bitmap bitmap)
		{
			this.bitmap = bitmap;
		}
		@Override
		protected void onPreExecute()
		{
			mupDialog = ProgressDialog.makeDialog("正在上传...");
			mupDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{						
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Cancelling the dialog asks the task to stop with interruption of the
					// background thread.
					cancel(true);
				}
			});
			mupDialog.show(getSupportFragmentManager(), "ProgressDialog");
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(Void... params)
		{
			try
			{
				// Only an exception from saving the bitmap leads to result 2, because sureSendPic
				// catches its own upload errors and reports them through upFailed.
				sureSendPic(ImageUtil2.saveBitmapFile(bitmap));
			} catch (Exception e)
			{
				e.printStackTrace();
				return 2;
			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			result.intValue();
		}
	}
	void sureSendPic(File file)
	{
		// When the file is null nothing is uploaded and no failure message is shown.
		if (file != null)
		{
			try
			{
				// The file goes up Base64-encoded. Only return code "10000" leads on to saving the
				// returned id as the picture; any other code shows the server message, and a
				// failed request shows a network error.
				FileInfo mFileInfo = Downloader.U_ZhuCe(Filetobase64.encodeBase64File(file), "11", ".jpg");
				if (mFileInfo.getReturncode().equals("10000"))
				{
					sureSendPic(mFileInfo.getId());
				} else
				{
					upFailed(mFileInfo.getMsg());
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				upFailed("网络错误！");
			}
		}
	}

	/**
	 * Closes the progress dialog and shows why the upload failed, on the UI thread.
	 */
	void upFailed(final String message)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mupDialog.dismiss();
				showError(message);
			}
		});
	}
	
	/**
	 * Second step: sends the current user id and the id returned by the upload to
	 * ModifyUserDynamaPicAsync, whose outcome is delivered to onModifyUserDynamaPicComplete.
	 */
	void sureSendPic(String logourl)
	{
		LogUtil.e("dynamicpic----", "sureSendPic");
		new ModifyUserDynamaPicAsync(getSupportFragmentManager(), this, this).execute(new String[]
		{ UnitUtils.getUserId(this), logourl});
	}

	void getUserName()
	{
		SharedPreferUtils sp = new SharedPreferUtils(this);
		// Falls back to an empty string when no user id has been stored.
		userId = sp.getValue("user_id", "");
	}

	void showError(String errorinfo)
	{
		DialogUtils.showEnsure(this, errorinfo, null);
	}

	@Override
	public void onModifyUserDynamaPicComplete(int result, String errorinfo, String logourl)
	{
		// Result 0 means success: the new picture id is stored under "dynamic_pic" and the
		// activity closes once the message is confirmed. Any other result only shows the error.
		if (result == 0)
		{
			
			SharedPreferUtils sp = new SharedPreferUtils(this);
			sp.setValue("dynamic_pic", logourl);
			DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
		} else
		{
			showError(errorinfo);
		}
		// Runs after either branch, so the dialog closes on success and failure alike. The null
		// check covers a completion arriving before any upload dialog was created.
		if(this!=null&&mupDialog!=null)
		{
			mupDialog.dismiss();
		}
	}

}
