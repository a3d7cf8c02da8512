/*
 * Shows the user's linked student: name, sex, birthday, code and relation, plus a QR code image.
 * GetParentStrudentsListAsync fetches the data on creation, and again when the edit screen returns
 * modify_student. The callback uses the first entry and keeps it in mTeacherManagementStudentsData
 * for the edit button. It also records in shared preferences whether a student exists and what its
 * id is. With an empty list it clears those preferences, then offers to create a student and
 * closes this screen.
 */
package com.cyvenor.teacher.ui.me.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UserStudentsManagementData;
import com.cyvenor.teacher.task.GetParentStrudentsListAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.utils.ZxingBitmapView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserStudentsManagementActivity extends FragmentActivity implements
		View.OnClickListener,
		GetParentStrudentsListAsync.OnGetParentStrudentsListListener {

	/**
	 * Used both as the request code for the edit screen and as the result code that triggers a
	 * reload.
	 */
	public static final int modify_student = 1;
	String muserid;

	TextView user_name, user_sex, user_birthday, user_no, user_guanxi;

	private ImageView img_mybarcode;

	private final String mPageName = "UserStudentsManagementActivity";
	ArrayList<UserStudentsManagementData> mData = new ArrayList<UserStudentsManagementData>();

	/**
	 * Sent as the page size, so one fetch asks for at most 20 entries.
	 */
	String mPageSize = "20";
	/**
	 * Stays null until a load returns at least one entry, and the edit button does nothing while
	 * it is null.
	 */
	UserStudentsManagementData mTeacherManagementStudentsData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_students_detail_info_layout);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. Any returning screen that reports modify_student causes
		// a refetch.
		if (resultCode == UserStudentsManagementActivity.modify_student) {
			refresh(true);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.title_text))
				.setText(R.string.me_text5);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.user_name);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_birthday = (TextView) findViewById(R.id.user_birthday);
		user_no = (TextView) findViewById(R.id.user_no);
		user_guanxi = (TextView) findViewById(R.id.user_guanxi);

		TextView _right_text = (TextView) findViewById(R.id.right_text);
		img_mybarcode = (ImageView) findViewById(R.id.img_mybarcode);
		_right_text.setText("编辑");
		_right_text.setVisibility(View.VISIBLE);
		_right_text.setOnClickListener(this);
		refresh(true);
	}

	/**
	 * Each call asks for page "1" using the current user's id. The result arrives in
	 * onGetParentStrudentsListComplete.
	 */
	private void refresh(boolean isRefresh) {
		new GetParentStrudentsListAsync(this.getSupportFragmentManager(), this,
				this).execute(UnitUtils.getUserId(this), "1", mPageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.right_text:
			// A user without a mobile number is sent to bindMoible and cannot edit until one is
			// set.
			if (MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(UserStudentsManagementActivity.this))) {

				UnitUtils.bindMoible(UserStudentsManagementActivity.this);

			} else {
				if (mTeacherManagementStudentsData != null) {
					Intent in = UserStudentsModiyInfoActivity.getIntent(this,
							mTeacherManagementStudentsData);
					startActivityForResult(in, modify_student);
				}
			}

			break;
		default:
			break;
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(UserStudentsManagementActivity.this, message, null);
	}

	@Override
	public void onGetParentStrudentsListComplete(int result, String errorinfo,
			ArrayList<UserStudentsManagementData> mClassData, String PageIndex) {
		if (result == 0) {
			// A null list returns without changing the display or the preferences.
			if (mClassData == null) {
				return;
			}

			if (mClassData.size() != 0) {
				mTeacherManagementStudentsData = mClassData.get(0);
				user_name.setText(mTeacherManagementStudentsData.getUsername());
				// "0" is shown as "男" and any other value as "女".
				user_sex.setText(mTeacherManagementStudentsData.getSex()
						.equals("0") ? "男" : "女");
				// Removing the "T00:00:00" suffix leaves only the date part. Values carrying any
				// other time are shown as received.
				user_birthday.setText(mTeacherManagementStudentsData
						.getBirthday().replace("T00:00:00", ""));
				user_no.setText(mTeacherManagementStudentsData.getUserid());
				user_guanxi.setText(mTeacherManagementStudentsData.getRelation());

				// An empty relation is shown as "母亲", replacing the value set just above.
				if (MyTextUtils.isNullorEmpty(mTeacherManagementStudentsData
						.getRelation())) {
					user_guanxi.setText("母亲");
				}else {
					user_guanxi.setText(mTeacherManagementStudentsData
							.getRelation());
				}
				
				
			    // These preference entries record that a student exists and store its id for later
			    // reads.
			    SharedPreferUtils mSpUtils = new SharedPreferUtils(UserStudentsManagementActivity.this);
			    mSpUtils.setValue("havestudent", "1");
			    mSpUtils.setValue("student_id", mTeacherManagementStudentsData
                        .getUserid());
				

				// The QR content is a fixed prefix followed by the student's user id.
				String url = "http://admin.school.example/DownloadAPP.aspx?<**>xs"+mTeacherManagementStudentsData
                        .getUserid();
				Bitmap bitmap = ZxingBitmapView.getCodeImg(
						UserStudentsManagementActivity.this, url);
				// A non-null bitmap is displayed. If none is produced, a toast is shown and the
				// image keeps its previous content.
				if (ZxingBitmapView.getCodeImg(UserStudentsManagementActivity.this,
						url) != null) {
					img_mybarcode.setImageBitmap(bitmap);
				} else {
					Toast.makeText(UserStudentsManagementActivity.this,
							"Id can not be empty", Toast.LENGTH_SHORT).show();
				}

			} else {
				
	            // Both keys are reset, so no earlier student id survives once the list comes back
	            // empty.
	            SharedPreferUtils mSpUtils = new SharedPreferUtils(UserStudentsManagementActivity.this);
	            mSpUtils.setValue("havestudent", "0");
	            mSpUtils.setValue("student_id", "");
				DialogUtils.showEnsure(UserStudentsManagementActivity.this,
						getResources().getString(R.string.erro_user_nostudent),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent in = new Intent(
										UserStudentsManagementActivity.this,
										UserTiShiCreateStudentsActivity.class);
								startActivity(in);
								// Closing here means the user lands on the creation screen and
								// does not return to an empty detail view.
								finish();
							}
						});
			}

		} else {
			// On failure the fields already shown and the stored data stay unchanged.
			showError(errorinfo);
		}
	}
}
