/*
 * Lets the user look up a class by a numeric class code and then link the current student to that
 * class. The code can be typed in, or a scan screen can be opened. searchClass checks the code and
 * starts SearchClassListByIdAsync. Its callback stores the first match's id in classId and shows
 * the class name. addClass only proceeds once that field is set, and it offers a way to create a
 * student when none is on record. After a successful association the screen returns result code 2
 * and closes.
 */
package com.cyvenor.teacher.ui.me.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.SearchClassData;
import com.cyvenor.teacher.task.SearchClassListByIdAsync;
import com.cyvenor.teacher.task.StudentAndClassAssociateAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.zxing.ScanResult;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class UserAddClassActivity extends FragmentActivity implements
		View.OnClickListener,
		StudentAndClassAssociateAsync.OnStudentAndClassAssociateAsyncListener,
		SearchClassListByIdAsync.OnSearchClassListByIdListener {

	EditText mSearch_key_edit;
	TextView mSearch_textview;
	private final String mPageName = "UserAddClassActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_add_class_layout);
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
		((TextView) findViewById(R.id.title_text)).setText("加入班级");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.button_sure).setOnClickListener(this);
		findViewById(R.id.text_search).setOnClickListener(this);
		ImageView _right = (ImageView) findViewById(R.id.right_iamge);
		_right.setImageResource(R.drawable.sao_icon);
		_right.setVisibility(View.VISIBLE);
		_right.setOnClickListener(this);
		mSearch_textview = (TextView) findViewById(R.id.search_text);
		mSearch_textview.setText("");
		mSearch_textview.setHint("请搜索您要加入的班级");
		mSearch_key_edit = (EditText) findViewById(R.id.edit_key);

		// The keyboard's search action does the same thing as tapping the search text. Returning
		// true consumes that action, and any other action returns false so the default handling
		// still runs.
		mSearch_key_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchClass();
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
			addClass();
			break;
		case R.id.back_iamge:
			finish();
			break;
		case R.id.right_iamge:
			// Request code 0 starts the scanner. Whatever it returns is handed on in
			// onActivityResult.
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.text_search:
			searchClass();
			break;
		default:
			break;
		}
	}

	public void searchClass() {
		String key = mSearch_key_edit.getText().toString().trim();

		// The input is trimmed first, so whitespace-only input counts as empty and sends no
		// request.
		if (MyTextUtils.isNullorEmpty(key)) {
			showError("请输入班级码");
		} else {
			// The pattern needs one or more leading digits, optionally followed by one more
			// character and further digits. For example, "1203" passes and "ab12" is rejected
			// before any request is made.
			String reg = "^[0-9]+(.[0-9]*)?$";
			if (!Pattern.matches(reg, key)) {
				showError("请输入正确班级码!");
				return;
			}

			// The positional arguments are the code, an empty string, fixed paging values and the
			// user id last. The result arrives in onSearchClassListByIdComplete.
			new SearchClassListByIdAsync(this.getSupportFragmentManager(),
					this, this).execute(key, "", "1", "1000000000", "0", "0",
					UnitUtils.getUserId(UserAddClassActivity.this));
		}
	}

	/**
	 * Holds the class id from the last successful search. An empty value means no class is
	 * selected, and addClass refuses to continue in that state.
	 */
	String classId = "";

	private void addClass() {
		// The class is checked before the student, so a user with neither sees the search prompt
		// first.
		if (MyTextUtils.isNullorEmpty(this.classId)) {
			showError("请搜索您要加入的班级");
			return;
		}

		else if (MyTextUtils.isNullorEmpty((UnitUtils
				.getStudentId(UserAddClassActivity.this)))) {
			// Confirming the dialog opens the student-creation screen and leaves this screen open
			// underneath it.
			DialogUtils.showEnsure(UserAddClassActivity.this, getResources()
					.getString(R.string.erro_user_nostudent),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									UserAddClassActivity.this,
									UserTiShiCreateStudentsActivity.class);
							startActivity(intent);
						}
					});
		} else
			new StudentAndClassAssociateAsync(this.getSupportFragmentManager(),
					this, this).execute(UnitUtils
					.getStudentId(UserAddClassActivity.this), this.classId);
	}

	@Override
	public void onStudentAndClassAssociateComplete(int result, String errorinfo) {
		// A result of 0 means success, and errorinfo carries the message shown in both branches.
		if (result == 0) {
			DialogUtils.showEnsure(UserAddClassActivity.this, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							// Result code 2 is set before finish so that the calling screen
							// receives it.
							setResult(2, intent);
							finish();
						}
					});
		} else {
			showError(errorinfo);
		}
	}

	/**
	 * With a null listener the dialog only closes and takes no further action.
	 */
	void showError(String message) {
		DialogUtils.showEnsure(UserAddClassActivity.this, message, null);
	}

	@Override
	public void onSearchClassListByIdComplete(int result, String errorinfo,
			ArrayList<SearchClassData> mClassData) {
		if (result == 0) {
			SearchClassData mSearchClassData;
			// A null list and an empty list both clear classId. This stops an id from an earlier
			// search being submitted for a code that now matches nothing.
			if (mClassData == null) {
				this.classId = "";
				mSearch_textview.setText("");
				mSearch_textview.setHint("无该班级信息");
				return;
			}

			if (mClassData.size() != 0) {
				// Only the first match is used, even if the search returns several classes.
				mSearchClassData = mClassData.get(0);
				mSearch_textview.setText(mSearchClassData.getClassename());

				this.classId = mSearchClassData.getClassid();
			} else {
				this.classId = "";
				mSearch_textview.setText("");
				mSearch_textview.setHint("无该班级信息");
			}
		} else {
			// On failure classId keeps its previous value, so an earlier selection can still be
			// submitted.
			showError(errorinfo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to ScanResult.open with its result code and data. The request code is
		// not checked.
		ScanResult.open(this, resultCode, data);
	}
}
