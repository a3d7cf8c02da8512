/*
 * Looks up a student by the student code typed in, shows the student's name, and then sends a
 * parent-student association request. searchPerson starts GetStudentInfoByIdAsync. Its callback
 * stores the first match's user id in the studentId field, and applyfor refuses to run until that
 * field is set. The request carries the current user's id, name and sex code. On success the
 * server's message is shown, and dismissing it closes the screen.
 */
package com.cyvenor.teacher.ui.me.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.task.ApplyforParentStudentAssociateAsync;
import com.cyvenor.teacher.task.GetStudentInfoByIdAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserAssociatedStudentActivity extends FragmentActivity implements
		View.OnClickListener,
		GetStudentInfoByIdAsync.OnGetStudentInfoByIdListener,
		ApplyforParentStudentAssociateAsync.OnApplyforParentStudentAssociateListener {

	EditText mSearch_key_edit;
	TextView mSearch_textview;
	private final String mPageName = "UserAssociatedStudentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_associated_students_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保持with onPageStart
		MobclickAgent.onPause(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("关联学生");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.button_sure).setOnClickListener(this);

		findViewById(R.id.text_search).setOnClickListener(this);

		mSearch_textview = (TextView) findViewById(R.id.search_text);
		mSearch_textview.setText("");
		mSearch_textview.setHint("输入学生码查询");

		mSearch_key_edit = (EditText) findViewById(R.id.edit_key);

		// The keyboard's search action runs the same lookup as tapping the search text. Returning
		// true consumes that action.
		mSearch_key_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchPerson();
							return true;
						}
						return false;
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			applyfor();
			break;
		case R.id.back_iamge:
			finish();
			break;
		case R.id.text_search:
			searchPerson();
			break;
		default:
			break;
		}
	}

	public void applyfor() {
		// studentId is set only by the search callback, so a search must succeed before a request
		// can be sent.
		if (MyTextUtils.isNullorEmpty(studentId)) {
			showError("请输入学生码查询");
		} else {
			// "0" (男) is sent as "0" and any other value as "1". This is the same encoding the student
			// detail screen decodes for display.
			String sex = UnitUtils.getUserSex(UserAssociatedStudentActivity.this)
					.equals("0") ? "0" : "1";

			// Arguments are sent in this order: user id, user name, sex code, then the found
			// student's id.
			new ApplyforParentStudentAssociateAsync(
					this.getSupportFragmentManager(), this, this).execute(
					UnitUtils.getUserId(UserAssociatedStudentActivity.this),
					UnitUtils.getUserName(UserAssociatedStudentActivity.this),
					sex, studentId);
		}
	}

	/**
	 * Holds the user id of the last student found. It is empty when nothing has been found yet or
	 * the last search matched nothing.
	 */
	String studentId = "";

	public void searchPerson() {
		// This local holds the typed code and is separate from the field of the same name. The
		// field changes only in onGetStudentInfoByIdComplete.
		String studentId = mSearch_key_edit.getText().toString().trim();

		if (MyTextUtils.isNullorEmpty(studentId)) {
			showError("请输入学生码");
		} else {

			// The code is followed by an empty string and fixed paging values.
			new GetStudentInfoByIdAsync(this.getSupportFragmentManager(), this,
					this).execute(studentId, "", "1", "1000000000");
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(UserAssociatedStudentActivity.this, message, null);
	}

	@Override
	public void onGetStudentInfoByIdComplete(int result, String errorinfo,
			ArrayList<UserInfo> UserData) {
		if (result == 0) {
			UserInfo mSearchClassData;
			// A null list and an empty list both clear studentId and show a "no such student"
			// hint, so a stale id cannot be applied for.
			if (UserData == null) {
				this.studentId = "";
				mSearch_textview.setText("");
				mSearch_textview.setHint("无该学生信息");
				return;
			}

			if (UserData.size() != 0) {
				mSearchClassData = UserData.get(0);
				mSearch_textview.setText(mSearchClassData.getUsername());

				// The stored value is the returned user id of the first match, not the text that
				// was typed.
				this.studentId = mSearchClassData.getUserid();
			} else {
				this.studentId = "";
				mSearch_textview.setText("");
				mSearch_textview.setHint("无该学生信息");
			}
		} else {
			// On failure studentId keeps its previous value.
			showError(errorinfo);
		}
	}

	@Override
	public void onApplyforParentStudentAssociateComplete(int result,
			String errorinfo) {
		// On success, dismissing the dialog closes the screen without setting a result.
		if (result == 0) {
			DialogUtils.showEnsure(UserAssociatedStudentActivity.this, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		} else {
			showError(errorinfo);
		}
	}
}
