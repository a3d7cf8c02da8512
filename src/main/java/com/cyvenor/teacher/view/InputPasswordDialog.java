/*
 * A centered, full-width password dialog. show clears the field and sizes the window before
 * displaying it. Confirm checks for a non-blank entry, dismisses the dialog, and passes the
 * trimmed password and the field to the listener. Cancel hides the keyboard and dismisses. showKey
 * is separate from show, so callers ask for the keyboard themselves.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;

/**
 * 描述：兑换商品前输入密码的对话框
 * The field starts empty each time the dialog is shown. Confirm with an empty field only asks for
 * the password; otherwise the dialog closes and hands the password, and its field (so the caller
 * can put the keyboard away), to the listener. Cancel just closes it.
 */
public class InputPasswordDialog extends Dialog implements View.OnClickListener {

	public interface OnInputPasswordListener {
		void OnInputPasswordListenerComplete(String password, EditText edit_password);
	}

	OnInputPasswordListener mListener;
	FragmentManager mManager;
	private Context mContext;
	private EditText mEditPassword;
	private TextView mSureBtn, mCancelBtn;

	public InputPasswordDialog(FragmentManager manager, Context context, OnInputPasswordListener listener) {
		super(context, R.style.Dialog);
		mContext = context;
		mManager = manager;
		mListener = listener;
		initView();
	}

	private void initView() {
		// With no parent, the root's layout size is ignored. The window size is set in show
		// instead.
		View mView = LayoutInflater.from(mContext).inflate(R.layout.widget_input_password_dialog, null);
		mEditPassword = (EditText) mView.findViewById(R.id.input_password_edit);
		mSureBtn = (TextView) mView.findViewById(R.id.input_password_sure);
		mCancelBtn = (TextView) mView.findViewById(R.id.input_password_cancel);
		mSureBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		setContentView(mView);
	}

	@Override
	public void show() {
		// The field is cleared on every show, so an earlier entry never reappears.
		mEditPassword.setText("");
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The attributes are applied before super.show, so the first display already has the full
		// width.
		window.setAttributes(wl);
		super.show();
	}

	/**
	 * Puts the keyboard up for the password field.
	 */
	public void showKey() {
		mEditPassword.requestFocus();
		// Setting the window's soft input mode keeps the keyboard up even if showSoftInput is
		// ignored before the window has focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mEditPassword, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.input_password_sure) {
			String password = mEditPassword.getText().toString().trim();
			// An entry of only spaces counts as empty here. The dialog stays open after the
			// prompt.
			if (password.length() == 0) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog dismisses before the listener runs, and the keyboard is left to the
			// listener through the field it receives.
			dismiss();
			if (mListener != null) {
				mListener.OnInputPasswordListenerComplete(password, mEditPassword);
			}
		} else if (id == R.id.input_password_cancel) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(mEditPassword.getWindowToken(), 0);
			}
			dismiss();
		}
	}
}
