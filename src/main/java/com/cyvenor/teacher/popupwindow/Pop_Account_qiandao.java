/*
 * Shows a centred, full-width dialog with one text line that the caller fills through setData.
 * show() sets the window attributes before handing off to Dialog.show(). A private Timer, held in
 * syncTimer, can call dismiss() on a schedule, and stopSyncTimerTask() cancels it.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.utils.DialogUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "ViewConstructor", "DefaultLocale" })
public class Pop_Account_qiandao extends Dialog{
	LayoutInflater inflater;
	Activity mContext; 
	FragmentManager mManager; 
	TextView mDou_text;

	public Pop_Account_qiandao(FragmentManager manager, Activity context) {
		super(context, R.style.Dialog);
		mContext = context;
		mManager = manager;
		View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_account_qiandao_layout, null);
		mDou_text = (TextView)mMenuView.findViewById(R.id.dou_text);
		setContentView(mMenuView);
	}
	
	// Replaces the text of the single TextView. It works before or after show(), because the view
	// is inflated in the constructor.
	public void setData(String dou){
		mDou_text.setText(dou);
	}

	// The gravity and size are written into the window's attributes before super.show(), so the
	// dialog first appears already centred and stretched across the screen.
	@Override
	public void show() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;

		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		window.setAttributes(wl);
		super.show();
	}


	
	void showError(String message) {
		DialogUtils.showEnsure(mContext, message, null);
	}
	


	

	

	
	
	private Timer syncTimer;
	// The null check keeps at most one timer running. With a delay of 0 and a period of 30000 ms,
	// the first dismiss() runs at once and then again every 30 seconds until the timer is
	// cancelled.
	private void startSyncTimerTask() {
		if (syncTimer == null) {
			syncTimer = new Timer();
			syncTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					dismiss();
				}
			}, 0, 30000);
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	// Nulling the field after cancel() lets startSyncTimerTask create a new timer, since a
	// cancelled Timer cannot be scheduled again.
	private void stopSyncTimerTask() {
		if (syncTimer != null) {
			syncTimer.cancel();
			syncTimer = null;
		}
	}
}
