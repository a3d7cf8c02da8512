/*
 * Shows a class's details, fetched by the class ID passed in the "id" extra, and lets the current
 * user join that class. onCreate reads the ID and calls initView, which binds the views and starts
 * getData. SearchClassListByIdAsync reports back through onSearchClassListByIdComplete, which
 * keeps the first result in mClassdata and fills the text views. The confirm button calls
 * addClass, which needs mClassdata and picks a teacher or a student association task by the stored
 * role. Each completion callback shows the server's message and finishes the screen on success;
 * tapping the error panel retries the load.
 */
package com.cyvenor.teacher.ui.zxing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.SearchClassData;
import com.cyvenor.teacher.task.SearchClassListByIdAsync;
import com.cyvenor.teacher.task.StudentAndClassAssociateAsync;
import com.cyvenor.teacher.task.TeacherAddClassClassAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.user.UserStudentsManagementActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 班级详情
 */
public class ClassZxingActivity extends FragmentActivity implements
		View.OnClickListener, SearchClassListByIdAsync.OnSearchClassListByIdListener,
		StudentAndClassAssociateAsync.OnStudentAndClassAssociateAsyncListener,
		TeacherAddClassClassAsync.OnTeacherAddClassClassListener {
	/**
	 * Set only by a successful search that returns at least one class; addClass refuses to send
	 * anything while it is null.
	 */
	SearchClassData mClassdata;
	TextView mClassTeachername;
	TextView mClassName;
	TextView mClassNumber;
	TextView mClassId;
	String mId;

	/**
	 * Builds the launch intent; onCreate reads the ID back under the same "id" key, so both places
	 * must use the same key.
	 */
	public static Intent getIntent(Context mContext, String id) {
		Intent mIntent = new Intent(mContext, ClassZxingActivity.class);
		mIntent.putExtra("id", id);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_zxing_layout);
		mId = getIntent().getStringExtra("id");
		MasterApplication.getInstance().addActivity(this);
		// initView must run after setContentView, because it looks up views and then starts the
		// first load.
		initView();
	}

	public ClassZxingActivity() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mPageName is initialised in its declaration, so it is already set here even though it is
		// declared further down.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private final String mPageName = "ClassZxingActivity";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			addClass();
			break;
		case R.id.back_iamge:
			onBackPressed();
			break;
		// The error panel doubles as a retry button; it becomes visible only when a load fails.
		case R.id.linear_erro:
			getData();
			break;
		default:
			break;
		}

	}

	/**
	 * Acts only once class data has loaded. With role "1" it sends the user ID, the class ID and
	 * two fixed flags to TeacherAddClassClassAsync; role "2" needs a stored student ID; any other
	 * role value does nothing.
	 */
	private void addClass() {
		if (mClassdata != null) {
			if (UnitUtils.getisTeacheroruser(this).equals("1")) {
				new TeacherAddClassClassAsync(getSupportFragmentManager(), this,
						this).execute(UnitUtils.getUserId(this),// 1-老师 2-家长
						mClassdata.getClassid(), "1", "2");
			} else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
				// An empty student ID means no child is linked yet, so the dialog's button opens
				// UserStudentsManagementActivity instead of sending a request.
				if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(this))) {
					DialogUtils.showEnsure(this,
							getResources().getString(
									R.string.erro_user_nostudent),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											ClassZxingActivity.this,
											UserStudentsManagementActivity.class);
									startActivity(intent);
								}
							});
				} else {
					// The stored student ID, not the parent's user ID, is associated with the
					// class.
					new StudentAndClassAssociateAsync(getSupportFragmentManager(),
							this, this).execute(
							UnitUtils.getStudentId(this),// 学生userid
							mClassdata.getClassid());
				}
			}
		} else {
			showError("班级信息错误");
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("班级详情");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.button_sure).setOnClickListener(this);
		linear_erro = ((LinearLayout) findViewById(R.id.linear_erro));
		linear_noData = ((LinearLayout) findViewById(R.id.linear_noData));
		linear_loading = ((LinearLayout) findViewById(R.id.linear_loading));
		linear_erro.setOnClickListener(this);
		mClassTeachername = ((TextView) findViewById(R.id.edit_class_teacher_name));
		mClassName = ((TextView) findViewById(R.id.edit_class_name));
		mClassNumber = ((TextView) findViewById(R.id.edit_class_number));
		mClassId = ((TextView) findViewById(R.id.edit_class_id));
		getData();
	}

	/**
	 * Asks for the class by ID as page 1 with a very large page size, so every match comes back in
	 * one page; results arrive in onSearchClassListByIdComplete. A null or empty ID shows an error
	 * and starts no request.
	 */
	void getData() {
		if (!MyTextUtils.isNullorEmpty(mId)) {
			new SearchClassListByIdAsync(getSupportFragmentManager(), this, this)
					.execute(
							mId,// 班级ID
							"",// 学校名称
							"1",// 当前页码
							"1000000000",// 每页显示个数
							"0", "0",
							UnitUtils.getUserId(this));// userid
		} else {
			showError("班级信息错误");
		}
	}

	/**
	 * Reads from its argument but logs mClassdata's code, so callers must assign mClassdata first,
	 * as onSearchClassListByIdComplete does.
	 */
	void setData(SearchClassData Classdata) {
		LogUtil.e("devuser---",
				Classdata.getClassname() + "********"
						+ mClassdata.getClasscode());
		mClassName.setText(Classdata.getClassname());
		mClassNumber.setText(Classdata.getGradername());
		mClassTeachername.setText(Classdata.getTeachername());
		mClassId.setText(Classdata.getClassid());
	}

	@Override
	public void onSearchClassListByIdComplete(int result, String errorinfo,
			ArrayList<SearchClassData> ClassData) {
		// All three status panels are hidden first, so at most one of them is visible once the
		// result has been handled.
		linear_noData.setVisibility(View.GONE);
		linear_erro.setVisibility(View.GONE);
		linear_loading.setVisibility(View.GONE);
		if (result == 0) {
			// An empty list leaves mClassdata as it was, so the confirm button keeps using any
			// earlier class or reports an error if none was loaded.
			if (ClassData.size() == 0) {
				linear_noData.setVisibility(View.VISIBLE);
			} else {
				mClassdata = ClassData.get(0);//班级只有一条数据，所以取0就行了
				setData(mClassdata);
			}

		} else {
			linear_erro.setVisibility(View.VISIBLE);
			showError(errorinfo);
		}
	}

	@Override
	public void onStudentAndClassAssociateComplete(int result, String errorinfo) {
		// On success the server's message is shown, and the screen closes only after the user
		// confirms the dialog.
		if (result == 0) {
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
	}

	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;

	/**
	 * A null listener means confirming only closes the dialog; the screen stays open.
	 */
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onTeacherAddClassClassComplete(int result, String errorinfo) {
		if (result == 0) {
			DialogUtils.showEnsure(this, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							// Posts a CLASS_TEACHER_EDIT event on the default EventBus for any
							// subscriber; the student path posts no event.
							EventBus.getDefault().post(new MyEvent(MyEvent.CLASS_TEACHER_EDIT));
						}
					});
		} else {
			showError(errorinfo);
		}
	}
}
