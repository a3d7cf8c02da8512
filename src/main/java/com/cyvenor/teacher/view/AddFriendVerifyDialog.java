/*
 * Collects the verification message sent with a friend request. The dialog prefills an input box
 * with a self-introduction built from the stored user name. The send button hands the text to the
 * caller's listener and closes the dialog. Both constructors inflate the view at once, and show()
 * widens the window before displaying it.
 */
package com.cyvenor.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;

/**
 * 描述：添加好友申请信息
 * 
 */
public class AddFriendVerifyDialog extends Dialog implements
		android.view.View.OnClickListener {

	public interface OnSendVerifyListener {
		void OnSendVerifyListenerComplete(String content);
	}

	OnSendVerifyListener mListener;

	FragmentManager mManager;
	private Context mContext;
	private EditText edit_verify;

	public AddFriendVerifyDialog(FragmentManager manager, Context context,
			OnSendVerifyListener listener) {
		super(context, R.style.Dialog);
		mContext = context;
		mListener = listener;
		mManager = manager;
		initView();
	}

	public AddFriendVerifyDialog(FragmentManager manager, Context context,
			OnSendVerifyListener listener, Object ob) {
		super(context, R.style.Dialog);
		mContext = context;
		mListener = listener;
		mManager = manager;
		initView();
	}

	private void initView() {
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_addfriend_verify, null);
		edit_verify = (EditText) mView.findViewById(R.id.edit_verify);
		// The prefix "我是" is two characters, so the selection index below is the name length plus
		// 2, which puts the cursor at the end of the text; for a five-character name the cursor
		// lands at 7.
		edit_verify.setText("我是" + UnitUtils.getUserName(mContext));
		// 光标放在"我是"加用户名之后
		edit_verify.setSelection(UnitUtils.getUserName(mContext).length() + 2);
		mView.findViewById(R.id.btn_send).setOnClickListener(this);
		setContentView(mView);
	}

	@Override
	public void show() {
		// Attributes are applied before super.show() so the dialog first appears centered and as
		// wide as the screen, with its height fitted to the content.
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String edit_content = edit_verify.getText().toString();
			// When MyTextUtils reports the text as null or empty, a default greeting is sent in
			// its place.
			if (MyTextUtils.isNullorEmpty(edit_content))
				edit_content = "加个好友吧！";
			LogUtil.e("mingming-------", "申请信息：" + edit_content);
			// The listener is called before dismiss() and is used without a null check, so every
			// caller must pass one.
			mListener.OnSendVerifyListenerComplete(edit_content);
			dismiss();
			break;
		}
	}
}
