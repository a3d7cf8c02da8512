/*
 * Shows the signed-in user's classes in a spinner and fills the detail fields and QR code for the
 * selected class; it also lets the user leave a class or go on to add one. refresh() starts
 * GetClassAsync, and onGetClassSubComplete loads the adapter, selects the first class and calls
 * setDataClass. setDataClass records the shown class in mClassdata. Leaving goes from exitClass
 * through AuditUserDialog and OnAuditUserDialogComplete to exieClass, which reads mClassdata, so a
 * class must have been shown before then.
 */
package com.cyvenor.teacher.ui.me.user.classnow;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.RemoveStudentAndClassAssociateAsync;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.ui.me.user.UserTiShiCreateStudentsActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.utils.ZxingBitmapView;
import com.cyvenor.teacher.view.AuditUserDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserClassManagementActivitynow extends FragmentActivity implements
		View.OnClickListener, GetClassAsync.OnGetClassSubListener,
		AuditUserDialog.OnAuditUserDialogListener,
		RemoveStudentAndClassAssociateAsync.OnRemoveStudentAndClassAssociateAsyncListener {
	/**
	 * REQUESTCODEadd is passed to startActivityForResult, while onActivityResult compares
	 * resultCode against both constants.
	 */
	public static final int REQUESTCODEmodify = 1;
	public static final int REQUESTCODEadd = 2;
	private final String mPageName = "UserClassManagementActivitynow";
	TextView se_mClassName, mExitClassTextview;// 班级名称
	TextView se_mClassGradername;// 班级年级名称
	TextView se_mClass_idname;// 班级id
	TextView se_mStatename;// 状态
	TextView se_mClass_teachername;// 班主任名称
	private ImageView img_mybarcode;// 二维码

	SpinnerClassAdapter mClassAdapter;// sinner适配器
	Spinner mSpinner;
	/**
	 * The class last passed to setDataClass; exieClass takes its student and class ids, and it
	 * stays null until the first list arrives.
	 */
	ClassData mClassdata=null;

	private LinearLayout linear_loading;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_class_management_now_layout);
		initview();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result codes 1 and 2 reload the list; any other code, such as the platform's cancel
		// (0) or OK (-1), leaves the screen as it was.
		if (resultCode == REQUESTCODEadd) {
			refresh();
		} else if (resultCode == REQUESTCODEmodify) {
			refresh();
		}
	}

	private void initview() {
		findViewById(R.id.back_iamge).setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("我的班级");
		// 右上角加号
		ImageView rightImageView = (ImageView) findViewById(R.id.right_iamge);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setOnClickListener(this);
		img_mybarcode = (ImageView) findViewById(R.id.img_mybarcode);
		se_mClassName = (TextView) findViewById(R.id.second_edit_class_name);
		se_mClassGradername = (TextView) findViewById(R.id.second_edit_class_number);
		se_mClass_teachername = (TextView) findViewById(R.id.second_edit_class_teacher_name);
		se_mClass_idname = (TextView) findViewById(R.id.second_edit_class_id);
		se_mStatename = (TextView) findViewById(R.id.second_edit_class_state);
		mExitClassTextview = (TextView) findViewById(R.id.class_second_exit);
		mExitClassTextview.setOnClickListener(this);


		mSpinner = (Spinner) findViewById(R.id.spinner_kemu);
		
		// The adapter starts empty and gets its rows through setDatasource in
		// onGetClassSubComplete.
		mClassAdapter = new SpinnerClassAdapter(this,getSupportFragmentManager());
		mSpinner.setAdapter(mClassAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each new selection redraws the details, QR code and exit button for the class at
				// that position.
				setDataClass(
						mClassAdapter.getItem(position).getClassid(), mClassAdapter.getItem(position));
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// Tapping the error panel retries the same request.
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		// The first load runs only after every view and listener is bound, because the callback
		// writes to them.
		refresh();

	}

	public void refresh() {
		// The request carries the user id and role flag read by UnitUtils plus fixed arguments,
		// and the list comes back in onGetClassSubComplete.
		new GetClassAsync(getSupportFragmentManager(), this, this)
				.execute(new String[] { UnitUtils.getUserId(this),
						UnitUtils.getisTeacheroruser(this), "1", "1000000000",
						"" });
	}

	private void setDataClass(String classid,ClassData item) {
		mClassdata=item;
		// Leaving is offered only for state "1"; every other state, including pending and
		// rejected, hides the button.
		if (item.getState().equals("1")) {
			mExitClassTextview.setVisibility(View.VISIBLE);
		}else{
			mExitClassTextview.setVisibility(View.GONE);
		}
			
		// Empty fields are skipped, so those views keep the previous class's text.
		if (!MyTextUtils.isNullorEmpty(item.getClassename())) {
			se_mClassName.setText(item.getClassename());
		}
		if (!MyTextUtils.isNullorEmpty(item.getGradername())) {
			se_mClassGradername.setText(item.getGradername());
		}
		if (!MyTextUtils.isNullorEmpty(item.getTeachername())) {
			se_mClass_teachername.setText(item.getTeachername());
		}
		if (!MyTextUtils.isNullorEmpty(item.getClassid())) {
			se_mClass_idname.setText(item.getClassid());
		}
		// For example "2" shows pending review, and an unlisted code such as "5" shows unknown; an
		// empty state leaves the old text.
		if (!MyTextUtils.isNullorEmpty(item.getState())) {
			if (item.getState().equals("1")) {
				se_mStatename.setText("正常");
			} else if (item.getState().equals("2")) {
				se_mStatename.setText("待审核");
			} else if (item.getState().equals("0")) {
				se_mStatename.setText("刪除");
			} else if (item.getState().equals("3")) {
				se_mStatename.setText("未通过");
			}  else {
				se_mStatename.setText("未知");
			}

		}
		
		// The QR bitmap encodes the fixed URL prefix plus the class id. A null bitmap shows a
		// toast and keeps the earlier image.
		if(ZxingBitmapView.getCodeImg(this, "http://admin.school.example/DownloadAPP.aspx?<**>bj"+item.getClassid())!=null){
			img_mybarcode.setImageBitmap(ZxingBitmapView.getCodeImg(this, "http://admin.school.example/DownloadAPP.aspx?<**>bj"+item.getClassid()));	
		}else{
			Toast.makeText(this, "Id can not be empty", 0).show();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.class_second_exit:// 退出班级
			exitClass();
			break;
		case R.id.back_iamge:// 返回
			finish();
			break;
		case R.id.right_iamge:// 添加班级
			rightImageClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出班级
	 */
	private void exitClass() {
		// Leaving needs a bound mobile number; without one, UnitUtils.bindMoible is called and no
		// dialog appears.
		if (MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(this))) {
			UnitUtils.bindMoible(this);
		} else {
			AuditUserDialog mChooseTeacheroruserDialog = new AuditUserDialog(
					getSupportFragmentManager(), this, this, 5);
			mChooseTeacheroruserDialog.setCancelable(true);
			mChooseTeacheroruserDialog.show();

		}
	}

	private void rightImageClick() {
		// "0" asks the user to create a student and closes this screen after confirmation, and "1"
		// opens the add-class screen. Any other value does nothing.
		if (UnitUtils.getHaveStudent(this).equals("0")) {
			DialogUtils.showEnsure(
					this,
					getResources()
							.getString(R.string.erro_user_nostudent),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent in = new Intent(
									UserClassManagementActivitynow.this,
									UserTiShiCreateStudentsActivity.class);
							startActivity(in);
							finish();

						}
					});
		} else if (UnitUtils.getHaveStudent(this).equals("1")) {
			if (MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(this))) {
				UnitUtils.bindMoible(this);
			} else {
				Intent in = new Intent(this, UserAddClassActivity.class);
				startActivityForResult(in, REQUESTCODEadd);
			}
		}
	}


	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> Data, String PageIndex) {
		// On success all three panels are hidden first. A null list stops there, and an empty list
		// clears the adapter and shows the no-data panel but keeps the old detail fields.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (Data != null) {
				if (Data.size() == 0) {
					mClassAdapter.setDatasource(Data);
					linear_noData.setVisibility(View.VISIBLE);
				} else {
					mClassAdapter.setDatasource(Data);
					// setDataClass is called directly because the spinner does not report a
					// selection that stays at the same position, so the details would not refresh
					// after a reload.
					mSpinner.setSelection(0);
					setDataClass(Data.get(0).getClassid(), Data.get(0));
				}
			}
		} else {
			// On failure the error panel stays visible as a retry target, and the message also
			// appears in a dialog.
			linear_erro.setVisibility(View.VISIBLE);
			showError(errorinfo);
		}

	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void OnAuditUserDialogComplete(int result, Object obj) {
		// Only dialog result 0 starts the removal; other results just close.
		switch (result) {
		case 0:
			exieClass();
			break;
		default:
			break;
		}
	}

	private void exieClass() {
		// The ids come from the class last shown by setDataClass.
		new RemoveStudentAndClassAssociateAsync(getSupportFragmentManager(), this, this).execute(mClassdata.getStudentid(),mClassdata.getClassid());
	}

	@Override
	public void onRemoveStudentAndClassAssociateComplete(int result,
			String errorinfo) {
		// The list reloads whatever the result, and errorinfo is not shown.
		refresh();
	}

}
