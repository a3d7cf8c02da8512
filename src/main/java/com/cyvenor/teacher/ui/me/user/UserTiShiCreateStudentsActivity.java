/*
 * One form both creates a child and edits an existing one. onCreate reads the "userid" extra into
 * mStudentId, where null means create. That single field then decides the title, whether setData
 * prefills and reshapes the page, the picker's starting year, the id sent to the server, the
 * success text and the result code. submit validates name and birthday and runs
 * UserCreateStudentsAsync. On success, the callback records the child as the current one in local
 * storage.
 */
package com.cyvenor.teacher.ui.me.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.task.UserCreateStudentsAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.personal.TeacherPersonalEditDataActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 还没有孩子时的提示页：填写孩子的姓名、性别、生日和与孩子的关系，创建孩子（api_student_edit，
 * 学生id传"0"表示新建）。成功后把新孩子记为当前孩子（havestudent=1，student_id）。
 * 孩子已由其他家长创建的，可以去"关联学生"按学号申请关联。
 * Intent 带 "userid" 时是修改这个孩子（UserStudentsModiyInfoActivity）。
 */
public class UserTiShiCreateStudentsActivity extends FragmentActivity implements
		View.OnClickListener, UserCreateStudentsAsync.OnUserCreateStudentsSubListener {

	/**
	 * Taken from the runtime class, so UserStudentsModiyInfoActivity is reported to MobclickAgent
	 * under its own name.
	 */
	private final String mPageName = getClass().getSimpleName();

	/** 与孩子的关系 */
	static final String[] RELATIONS = { "父亲", "母亲", "爷爷", "奶奶", "外公", "外婆", "其他" };

	EditText edit_name;
	RadioButton radio_man, radio_woman;
	TextView text_birthday;
	Spinner spinner_relation;
	ArrayAdapter<String> mRelationAdapter;

	/** 要修改的孩子的学号；新建时为 null */
	String mStudentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tishi_create_student_layout);
		MasterApplication.getInstance().addActivity(this);
		mStudentId = getIntent().getStringExtra("userid");
		initView();
		if (mStudentId != null) {
			// Called after initView because it fills the views and relies on mRelationAdapter
			// already being set.
			setData();
		}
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

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText(mStudentId != null ? "编辑孩子信息" : "添加孩子");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.button_sure).setOnClickListener(this);
		findViewById(R.id.text_associated).setOnClickListener(this);

		edit_name = (EditText) findViewById(R.id.edit_name);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_woman = (RadioButton) findViewById(R.id.radio_woman);
		text_birthday = (TextView) findViewById(R.id.text_birthday);
		text_birthday.setOnClickListener(this);

		spinner_relation = (Spinner) findViewById(R.id.spinner_relation);
		mRelationAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, RELATIONS);
		mRelationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// With no explicit selection the spinner shows the first entry, so a new child defaults to
		// "父亲".
		spinner_relation.setAdapter(mRelationAdapter);
	}

	/**
	 * 修改时：显示学号和孩子现在的信息，"保存"在标题栏，不显示提示、添加按钮和关联链接
	 */
	private void setData() {
		findViewById(R.id.tishi_text).setVisibility(View.GONE);
		findViewById(R.id.button_sure).setVisibility(View.GONE);
		findViewById(R.id.text_associated).setVisibility(View.GONE);
		TextView _right_text = (TextView) findViewById(R.id.right_text);
		_right_text.setText("保存");
		_right_text.setVisibility(View.VISIBLE);
		_right_text.setOnClickListener(this);
		TextView text_student_no = (TextView) findViewById(R.id.text_student_no);
		((View) text_student_no.getParent()).setVisibility(View.VISIBLE);
		text_student_no.setText(mStudentId);

		Intent intent = getIntent();
		String name = intent.getStringExtra("username");
		edit_name.setText(name);
		// Guarded because name.length() would throw when the extra is absent.
		if (name != null) {
			edit_name.setSelection(name.length());
		}
		// "0"男，其他女（与孩子管理页显示一致）
		if ("0".equals(intent.getStringExtra("sex"))) {
			radio_man.setChecked(true);
		} else {
			radio_woman.setChecked(true);
		}
		String birthday = intent.getStringExtra("birthday");
		if (!MyTextUtils.isNullorEmpty(birthday)) {
			text_birthday.setText(birthday.replace("T00:00:00", ""));
		}
		// getPosition returns -1 both for a relation outside RELATIONS and for a missing extra.
		int index = mRelationAdapter.getPosition(intent.getStringExtra("relation"));
		// 没填过关系的按"母亲"显示（孩子管理页同样如此）
		if (index < 0) {
			index = mRelationAdapter.getPosition("母亲");
		}
		spinner_relation.setSelection(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.text_birthday:
			// Edit mode starts the picker on the saved birthday, while a new child with no date
			// yet opens six years before today.
			TeacherPersonalEditDataActivity.pickDate(this, text_birthday, mStudentId != null ? 0 : 6);
			break;
		case R.id.text_associated:
			// 孩子已经有账号：按学号申请关联
			startActivity(new Intent(this, UserAssociatedStudentActivity.class));
			// This form is closed, so Back from the association screen skips it.
			finish();
			break;
		case R.id.button_sure:
		case R.id.right_text:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String name = edit_name.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(name)) {
			showError("请输入孩子姓名");
			return;
		}
		String birthday = text_birthday.getText().toString();
		// Birthday is required here, unlike on the personal data form.
		if (MyTextUtils.isNullorEmpty(birthday)) {
			showError("请选择孩子生日");
			return;
		}
		// 性别："0"男，"1"女
		String sex = radio_woman.isChecked() ? "1" : "0";
		// The relation is sent as the displayed text from RELATIONS.
		String relation = (String) spinner_relation.getSelectedItem();
		// Parameter order is parent user id, parent name, child id ("0" for a new child), child
		// name, sex, birthday, relation.
		new UserCreateStudentsAsync(getSupportFragmentManager(), this, this).execute(new String[] {
				UnitUtils.getUserId(this), UnitUtils.getUserName(this),
				mStudentId != null ? mStudentId : "0", name, sex, birthday, relation });
	}

	@Override
	public void onUserCreateStudentsSubComplete(int result, String info, UserInfo mUserData) {
		if (result == 0) {
			// 新建或修改的孩子就是当前孩子，其他页面用 UnitUtils.getStudentId 读取
			String studentid = mStudentId;
			// The id returned by the server wins; when editing without one, the id being edited is
			// kept. A new child with no returned id leaves studentid null, and nothing is stored.
			if (mUserData != null && !MyTextUtils.isNullorEmpty(mUserData.getUserid())) {
				studentid = mUserData.getUserid();
			}
			if (studentid != null) {
				SharedPreferUtils mSpUtils = new SharedPreferUtils(this);
				mSpUtils.setValue("havestudent", "1");
				mSpUtils.setValue("student_id", studentid);
			}
			String msg = MyTextUtils.isNullorEmpty(info) ? (mStudentId != null ? "修改成功" : "添加成功") : info;
			DialogUtils.showEnsure(this, msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mStudentId != null) {
						// Only edit mode reports modify_student; a create finishes with the
						// default result.
						setResult(UserStudentsManagementActivity.modify_student);
					}
					finish();
				}
			});
		} else {
			showError(info);
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
