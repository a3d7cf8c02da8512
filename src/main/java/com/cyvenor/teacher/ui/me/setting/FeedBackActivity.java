/*
 * Collects feedback text and sends it with the user id through FeedBackAsync. Input that is empty
 * after trimming is rejected with a dialog and never sent. On success the returned message is
 * shown, and the activity closes once that dialog's button is pressed. On failure the message is
 * shown and the text stays for another try.
 */
package com.cyvenor.teacher.ui.me.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.task.FeedBackAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

/**意见反馈
 * 
 */
public class FeedBackActivity extends FragmentActivity implements View.OnClickListener,FeedBackAsync.OnFeedBackSubListener {

	private final String mPageName = "FeedBackActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	
	
	TextView mTitleText;
	private void initView() {
		mTitleText = (TextView)findViewById(R.id.title_text);
		mTitleText.setText("问题反馈");
		findViewById(R.id.button_login).setOnClickListener(this);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		mContentEdit = (EditText)findViewById(R.id.content_edit);
		mContentEdit.setOnEditorActionListener(mInputActionListener);
	}
	
	/**
	 * Returning true for Enter key events consumes them, so the keyboard's Enter does nothing
	 * special. Other editor actions return false and get default handling.
	 */
	TextView.OnEditorActionListener mInputActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v,int actionId,KeyEvent event) {
			// 按下键盘上的Enter键

			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

				return true;
			}
			return false;

		}

	};
	
	private EditText mContentEdit = null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button_login view serves as the submit button on this screen.
		case R.id.button_login:
			sureUpFeed();
			break;
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void sureUpFeed() {
		// Trimming makes whitespace-only input count as empty, for example "   " becomes "" and is
		// rejected.
		String _content = mContentEdit.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(_content)) {
			showError("请输入意见");
		}else {
			new FeedBackAsync(getSupportFragmentManager(),this,this).execute(new String[] {UnitUtils.getUserId(this),_content});
		}
	}
	
	
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onFeedBackSubComplete(int result,String errorinfo) {
		if (result == 0) {
			// On success the errorinfo parameter carries the message shown to the user, and its
			// button closes the screen.
			DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog,int which) {
					finish();
				}
			});
		}else {
			showError(errorinfo);
		}
	}
	

}
