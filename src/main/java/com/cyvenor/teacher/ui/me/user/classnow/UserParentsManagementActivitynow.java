/*
 * Lists the parents linked to the stored student and shows the selected parent's avatar, details
 * and QR code. It lets the user remove an approved parent or approve or reject a pending one.
 * refresh() starts GetClassStrudentsParentsListAsync, and its callback fills the spinner, selects
 * the first parent and calls setDataClass, which stores mClassdata. The action button runs
 * exitClass, then AuditUserDialog, OnAuditUserDialogComplete and agreeOrRefuse, and each of those
 * reads mClassdata's state. The delete and agree callbacks both reload the list on success.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.SpinnerParentsAdapter;
import com.cyvenor.teacher.model.TeacherManagementStudentParentsData;
import com.cyvenor.teacher.task.AgreeParentStudentAssociateAsync;
import com.cyvenor.teacher.task.DeleteParentStudentAssociateAsync;
import com.cyvenor.teacher.task.GetClassStrudentsParentsListAsync;
import com.cyvenor.teacher.ui.me.user.UserTiShiCreateStudentsActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.utils.ZxingBitmapView;
import com.cyvenor.teacher.view.AuditUserDialog;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserParentsManagementActivitynow extends FragmentActivity implements
		View.OnClickListener,
		GetClassStrudentsParentsListAsync.OnGetClassStrudentsParentsListListener,
		AuditUserDialog.OnAuditUserDialogListener,
		DeleteParentStudentAssociateAsync.OnDeleteParentStudentAssociateListener,
		AgreeParentStudentAssociateAsync.OnAgreeParentStudentAssociateListener {
	public static final int REQUESTCODEmodify = 1;
	public static final int REQUESTCODEadd = 2;
	private final String mPageName = "UserParentsManagementActivitynow";

	TextView mUsernameText;// 名称
	TextView mUserBrithdayText;// 生日
	TextView mUserguanxiText;// 关系
	TextView mUserStateText;// 状态
	TextView mExitClassTextview;// 移除/审核按钮
	TextView mUserlogoText;// logotype
	CircleImageView mUserLogo;// 个人logo
	private ImageView img_mybarcode;// 二维码
	DisplayImageOptions mUseroptions;// 用户头像显示选项
	SpinnerParentsAdapter mClassAdapter;// sinner适配器
	Spinner mSpinner;

	/**
	 * The parent last shown by setDataClass; exitClass and agreeOrRefuse read its state and user
	 * id.
	 */
	TeacherManagementStudentParentsData mClassdata = null;

	private LinearLayout linear_loading;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_parents_managerment_now_layout);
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
		if (resultCode == REQUESTCODEadd) {
			refresh();
		} else if (resultCode == REQUESTCODEmodify) {
			refresh();
		}
	}

	private void initview() {
		findViewById(R.id.back_iamge).setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("家长管理");
		// The avatar uses a placeholder while loading and when its URI is empty, and loaded images
		// are cached in memory and on disk.
		mUseroptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_img)
				.showImageForEmptyUri(R.drawable.user_img).cacheInMemory()
				.cacheOnDisc().build();

		img_mybarcode = (ImageView) findViewById(R.id.img_mybarcode);
		mUserLogo = (CircleImageView) findViewById(R.id.user_image);
		mUsernameText = (TextView) findViewById(R.id.second_edit_class_name);
		mUserguanxiText = (TextView) findViewById(R.id.second_edit_class_number);
		mUserBrithdayText = (TextView) findViewById(R.id.second_edit_class_teacher_name);
		mUserlogoText = (TextView) findViewById(R.id.user_name_text);
		mUserStateText = (TextView) findViewById(R.id.second_edit_class_state);
		mExitClassTextview = (TextView) findViewById(R.id.class_second_exit);
		mExitClassTextview.setOnClickListener(this);
		mSpinner = (Spinner) findViewById(R.id.spinner_kemu);
		mClassAdapter = new SpinnerParentsAdapter(this, getSupportFragmentManager());
		mSpinner.setAdapter(mClassAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Each selection redraws the avatar, details, state, action button and QR code for
				// the parent at that position.
				setDataClass(
						mClassAdapter.getItem(position).getUserid(), mClassAdapter.getItem(position));
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		refresh();

	}

	public void refresh() {
		// Without a stored student id no request is made; the dialog leads to creating a student
		// and closes this screen once the user confirms. The same check runs on every retry and
		// reload.
		if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(this))) {
			DialogUtils.showEnsure(
					this,
					getResources()
							.getString(R.string.erro_user_nostudent),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent in = new Intent(
									UserParentsManagementActivitynow.this,
									UserTiShiCreateStudentsActivity.class);
							startActivity(in);
							finish();

						}
					});
		} else {
			// The list is fetched for the stored student id and arrives in
			// onGetClassStrudentsParentsListComplete.
			new GetClassStrudentsParentsListAsync(getSupportFragmentManager(),
					this, this)
					.execute(UnitUtils.getStudentId(this), "1", "1000000000");
		}
	}

	private void setDataClass(String statid, TeacherManagementStudentParentsData item) {
		mClassdata = item;
		LogUtil.e("debug--getuserid--",item.getUserid());
		LogUtil.e("debug--meid--",UnitUtils.getUserId(this));
		// The avatar URL is the fixed file host plus the item's logo path.
		ImageLoader.getInstance().displayImage(
				"http://file.school.example/"+item.getLogo(), mUserLogo, mUseroptions);
		LogUtil.e("debug--logo--","http://file.school.example/"+item.getLogo());

		// The current user's own row never gets the action button and is shown as normal whatever
		// its state.
		if(item.getUserid().equals(UnitUtils.getUserId(this))){
			LogUtil.e("debug--state--","自已");
			mExitClassTextview.setVisibility(View.GONE);
			mUserStateText.setText("正常");
		}else{
			// Only state "1" (remove) and "2" (review) show the button, so exitClass always sees a
			// non-null state. An empty state hides the button and leaves the state text from the
			// previous entry.
			if (!MyTextUtils.isNullorEmpty(item.getState())) {
				if (item.getState().equals("1")) {
					mExitClassTextview.setText("移除");
					mExitClassTextview.setVisibility(View.VISIBLE);
					mUserStateText.setText("正常");
				} else if (item.getState().equals("2")) {
					mExitClassTextview.setText("待审核");
					mExitClassTextview.setVisibility(View.VISIBLE);
					mUserStateText.setText("待审核");
				} else if (item.getState().equals("0")) {
					mExitClassTextview.setVisibility(View.GONE);
					mUserStateText.setText("刪除");
				} else if (item.getState().equals("3")) {
					mExitClassTextview.setVisibility(View.GONE);
					mUserStateText.setText("未通过");
				} else {
					mExitClassTextview.setVisibility(View.GONE);
					mUserStateText.setText("未知");
				}

			} else {
				mExitClassTextview.setVisibility(View.GONE);
			}
		}
		
		// Empty fields are skipped, so those views keep the previous parent's text.
		if (!MyTextUtils.isNullorEmpty(item.getUsername())) {
			mUsernameText.setText(item.getUsername());
		}
		// With logotype "0" the badge shows the last two characters of the name, so "ABCD" gives
		// "CD". A name shorter than two characters is shown as it is. Any other logotype clears
		// the badge.
		if (!MyTextUtils.isNullorEmpty(item.getLogotype())&&item.getLogotype().equals("0")) {
			if (MyTextUtils.isNullorEmpty(item.getUsername())||item.getUsername().length() < 2) {
				mUserlogoText.setText(item.getUsername());
			} else {
				mUserlogoText.setText(item.getUsername().substring(
						item.getUsername().length() - 2));
			}
		} else {
			mUserlogoText.setText("");
		}
		// An explicit relation wins. Otherwise parenttype "1" shows mother, any other non-empty
		// value shows father, and both empty leave the old text.
		if (MyTextUtils.isNullorEmpty(item.getRelation())) {
			if (!MyTextUtils.isNullorEmpty(item.getParenttype())) {
				mUserguanxiText.setText(item.getParenttype().equals("1") ? "母亲"
						: "父亲");
			}
		} else {
			mUserguanxiText.setText(item.getRelation());
		}

		// A value ending in T00:00:00 keeps only the date part in front of that suffix.
		if (!MyTextUtils.isNullorEmpty(item.getBirthday())) {
			mUserBrithdayText.setText(item.getBirthday().replace("T00:00:00",
					""));
		}
		
		// The QR bitmap encodes the fixed URL prefix plus the parent's user id. A null bitmap
		// shows a toast and keeps the earlier image.
		if(ZxingBitmapView.getCodeImg(this, "http://admin.school.example/DownloadAPP.aspx?<**>yh"+item.getUserid())!=null){
			img_mybarcode.setImageBitmap(ZxingBitmapView.getCodeImg(this, "http://admin.school.example/DownloadAPP.aspx?<**>yh"+item.getUserid()));	
		}else{
			Toast.makeText(this, "Id can not be empty", 0).show();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.class_second_exit:// 移除或审核
			exitClass();
			break;
		case R.id.back_iamge:// 返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 移除家长或审核家长申请
	 */
	private void exitClass() {
		// Any action needs a bound mobile number; without one, UnitUtils.bindMoible runs instead.
		if (MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(this))) {
			UnitUtils.bindMoible(this);
		} else {
			
			// An approved parent opens the dialog in mode 6 and any other state uses mode 3, and
			// both answer through OnAuditUserDialogComplete.
			if(mClassdata.getState().equals("1")){
				AuditUserDialog mChooseTeacheroruserDialog = new AuditUserDialog(
						getSupportFragmentManager(), this, this, 6);
				mChooseTeacheroruserDialog.setCancelable(true);
				mChooseTeacheroruserDialog.show();
			}else{
				AuditUserDialog mChooseTeacheroruserDialog = new AuditUserDialog(
						getSupportFragmentManager(), this, this, 3);
				mChooseTeacheroruserDialog.setCancelable(true);
				mChooseTeacheroruserDialog.show();	
			}
		}
	}

	@Override
	public void onDeleteParentStudentAssociateComplete(int result,
			String errorinfo) {
		// On success the list reloads; on failure only a dialog shows the error and the screen
		// stays as it was.
		if (result == 0) {
			refresh();
		} else {
			showError(errorinfo);
		}

	}

	@Override
	public void onGetClassStrudentsParentsListComplete(int result,
			String errorinfo, ArrayList<TeacherManagementStudentParentsData> Data,
			String PageIndex) {
		// On success all three panels are hidden first; a null list stops there, while an empty
		// list clears the adapter and shows the no-data panel.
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
					// selection that stays at the same position.
					mSpinner.setSelection(0);
					setDataClass(Data.get(0).getUserid(), Data.get(0));
				}
			}
		} else {
			linear_erro.setVisibility(View.VISIBLE);
			showError(errorinfo);
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void OnAuditUserDialogComplete(int result, Object obj) {
		// Result 0 maps to "1" and result 1 to "3", the same codes setDataClass shows as normal
		// and rejected; other results do nothing.
		switch (result) {
		case 0:
			agreeOrRefuse("1");
			break;
		case 1:
			agreeOrRefuse("3");
			break;
		default:
			break;
		}
	}

	public void agreeOrRefuse(String viatype) {
		//移除家长
		if(mClassdata.getState().equals("1")){
			new DeleteParentStudentAssociateAsync(getSupportFragmentManager(),
					this, this).execute(mClassdata.getUserid(),
					UnitUtils.getStudentId(this));
		}
		else{
			new AgreeParentStudentAssociateAsync(getSupportFragmentManager(),
					this, this).execute(mClassdata.getUserid(),
					UnitUtils.getStudentId(this), viatype);
		}
	}

	@Override
	public void onAgreeParentStudentAssociateComplete(int result,
			String errorinfo) {
		// On success the list reloads and the shown state follows the server; on failure only the
		// error dialog appears.
		if (result == 0) {
			refresh();
		} else {
			showError(errorinfo);
		}

	}

}
