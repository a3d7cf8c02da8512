/*
 * Shows and edits the signed-in user's profile. setUserData copies name, id, mobile, sex, birthday
 * and logo from UnitUtils into the views; it runs from initView, on every onResume and after the
 * edit screens return. Tapping the avatar opens a picker popup that leads to the gallery or the
 * camera. Either result stores a file path in picture and posts message 2 to handler, which saves
 * the path and opens CutPictureActivity. The edit button first requires a bound mobile number,
 * then opens the teacher or user edit screen according to getisTeacheroruser.
 */
package com.cyvenor.teacher.ui.me.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePicture;
import com.cyvenor.teacher.ui.CutPictureActivity;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.login.BindMobileActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 教师个人资料界面
 * 
 */

public class PersonalDataActivity extends FragmentActivity implements
		View.OnClickListener, PopupWindow_ChoosePicture.OnImageTypeClickListener {
	private final String mPageName = "PersonalDataActivity";
	TextView mUsername_logo, mUsernameText, mUserMobileText, mUserCyvenorText,
			mUserSexText, mUserSujectsText, mUserBrithdayText;
	CircleImageView mUserLogo;
	DisplayImageOptions mUseroptions;
	private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture;
	/**
	 * Request codes 1 and 2, together with modifyTeacher 3 and modifyUser 4, are all distinct, so
	 * onActivityResult can tell each caller apart.
	 */
	private static final int CAMERA_ACTIVITY_REQUEST = 1;
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;
	// 打开摄像头拍摄的照片的临时存放地址
	private Uri fileUri;

	/**
	 * Set to the chosen or captured photo's path just before message 2 is posted; handler reads it
	 * when saving to preferences.
	 */
	private String picture = null;

	public static final int modifyTeacher = 3;
	public static final int modifyUser = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path in case the activity was recreated while the camera app
		// was in front. Without it, onActivityResult would find fileUri null.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		setContentView(R.layout.me_personal_data_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		setUserData();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so a camera result can still be matched to the file it wrote.
		outState.putParcelable("fileUri", fileUri);
	}

	private void initView() {
		mUseroptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_img)
				.showImageForEmptyUri(R.drawable.user_img).cacheInMemory()
				.cacheOnDisc().build();
		((TextView) findViewById(R.id.title_text))
				.setText(R.string.contacts_class_detail_title);
		if(UnitUtils.getisTeacheroruser(this).equals("1")){
			findViewById(R.id.user_subjects_layout).setVisibility(View.GONE);
		}else{
			findViewById(R.id.user_subjects_layout).setVisibility(View.GONE);
		}
		
		// The edit button in the title bar; onClick handles it under R.id.right_text.
		TextView _bianjitext = (TextView) findViewById(R.id.right_text);
		_bianjitext.setText("编辑");
		_bianjitext.setVisibility(View.VISIBLE);
		_bianjitext.setOnClickListener(this);
		findViewById(R.id.back_iamge).setOnClickListener(this);

		findViewById(R.id.user_mobile_layout).setOnClickListener(this);
		findViewById(R.id.user_logo_linear).setOnClickListener(this);
		findViewById(R.id.linear_barCode).setOnClickListener(this);

		mPopupWindow_ChoosePicture = new PopupWindow_ChoosePicture(this, this);

		mUserLogo = (CircleImageView) findViewById(R.id.user_image);
		mUsernameText = (TextView) findViewById(R.id.user_name);
		mUserMobileText = (TextView) findViewById(R.id.user_mobile);
		mUserCyvenorText = (TextView) findViewById(R.id.user_cyvenor);
		mUserSexText = (TextView) findViewById(R.id.user_sex);
		mUserSujectsText = (TextView) findViewById(R.id.user_subjects);
		mUserBrithdayText = (TextView) findViewById(R.id.user_birthday);
		mUsername_logo = (TextView) findViewById(R.id.user_name_text);

		// Because onResume also calls setUserData, the first display fills the views twice.
		setUserData();

	}

	/**
	 * Rereads every field from UnitUtils each time. Changes made by the edit, mobile-binding and
	 * crop screens therefore show up when this page resumes.
	 */
	void setUserData() {
		ImageLoader.getInstance().displayImage(UnitUtils.getUserLogo(this),
				mUserLogo, mUseroptions);
		mUsernameText.setText(UnitUtils.getUserName(this));
		mUserCyvenorText.setText(UnitUtils.getUserId(this));
		// An empty stored mobile shows the "尚未绑定手机号" (no number bound yet) placeholder instead of
		// a blank field.
		if (MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(this))) {
			mUserMobileText.setText("尚未绑定手机号");
		} else {
			mUserMobileText.setText(UnitUtils.getUserMobile(this));
		}
		LogUtil.e("devuser---", UnitUtils.getUserSex(this));
		String type = UnitUtils.getUserSex(this);
		// A sex value of "0" shows 男, and every other value shows 女.
		mUserSexText.setText(type.equals("0") ? "男" : "女");
		mUserBrithdayText.setText(UnitUtils.getUserBirth(this));
		mUserSujectsText.setText("无");

		// Uses the same two-character rule as MyBarCodeActivity: with logo type "0", the last two
		// characters of the name are shown, short names are shown whole, and any other type clears
		// the text.
		if (!MyTextUtils.isNullorEmpty(UnitUtils.getUserLogoType(this))
				&& UnitUtils.getUserLogoType(this).equals("0")) {
			if (MyTextUtils.isNullorEmpty(UnitUtils.getUserName(this))
					|| UnitUtils.getUserName(this).length() < 2) {
				mUsername_logo.setText(UnitUtils.getUserName(this));
			} else {
				mUsername_logo.setText(UnitUtils.getUserName(this).substring(
						UnitUtils.getUserName(this).length() - 2));
			}
		} else {
			mUsername_logo.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.user_mobile_layout:
			// If no mobile number is bound, this opens the binding screen; otherwise it opens the
			// first step of changing the number.
			if (MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(this))) {
				Intent intent = new Intent(this, BindMobileActivity.class);
				startActivity(intent);
			} else {
				Intent in = new Intent(this, ChangeMobileOneActivity.class);
				startActivity(in);
			}
			break;
		case R.id.right_text:
			// Without a bound mobile, editing is replaced by UnitUtils.bindMoible. The request
			// codes modifyTeacher and modifyUser make onActivityResult refresh the views when the
			// edit screen closes.
			if(MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(this))){
				UnitUtils.bindMoible(this);
			}else{
				if(UnitUtils.getisTeacheroruser(this).equals("1")){
					Intent in=new Intent(this, TeacherPersonalEditDataActivity.class);
					startActivityForResult(in, modifyTeacher);
				}else{
					Intent in=new Intent(this, UserPersonalEditDataActivity.class);
					startActivityForResult(in, modifyUser);
				}
			}
			break;
		case R.id.user_logo_linear:
			choosePhoto();
			break;
		case R.id.linear_barCode:
			Intent intent = MyBarCodeActivity.getIntent(this);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	// 弹出选择头像的框
	public void choosePhoto() {
		// Anchors the popup at the bottom centre of the R.id.main view; it reports the user's
		// choice back through OnItemClick.
		mPopupWindow_ChoosePicture.showAtLocation((View) 
				this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void OnItemClick(int type1, Object obj1, int type2, Object obj2) {
		// type1 1 means gallery and 2 means camera; the other three arguments are ignored.
		switch (type1) {
		case 1:
			localImage();
			break;
		case 2:
			openCamera();
			break;
		default:
			break;
		}
	}

	private void localImage() {
		// ACTION_PICK on external images returns a URI in data, which sendPicByUri turns into a
		// file path.
		Intent getImage = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getImage, LOCALIMAGE_ACTIVITY_REQUEST);
	}

	/**
	 * Returns null if the public Pictures/cyvenor directory cannot be created. Names follow
	 * IMG_yyyyMMdd_HHmmss.jpg, so two captures in the same second share one file name.
	 */
	private static Uri getOutputMediaFileUri() {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"cyvenor");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.CHINA).format(new Date());
		File mediaFile;

		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");

		return Uri.fromFile(mediaFile);
	}

	/**
	 * Message 2 is the only one handled. It writes picture under "cut1" in the "picturecut"
	 * preferences with a synchronous commit, so the value is stored before CutPictureActivity is
	 * started. Because the message is posted, the crop screen starts after onActivityResult has
	 * returned.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				LogUtil.e("devuser---", "更换头像。");
				SharedPreferences sharePreferences = getSharedPreferences(
						"picturecut",  Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePreferences.edit();
				editor.putString("cut1", picture);
				editor.commit();
				Intent intent = new Intent(PersonalDataActivity.this,
						CutPictureActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("", requestCode + "");

		/**
		 * 选择相片回调
		 */
		if (requestCode == CAMERA_ACTIVITY_REQUEST) {

			// The camera writes into fileUri. If fileUri is null, getPath throws and the catch
			// shows the SD-card toast. A cancelled capture is silent; any other result shows the
			// failure dialog.
			if (resultCode == RESULT_OK) {
				try {
					picture = fileUri.getPath();
					Message message = handler.obtainMessage();
					message.what = 2;
					message.sendToTarget();
				} catch (Exception e) {
					Toast.makeText(PersonalDataActivity.this, "请插入SD卡",
							Toast.LENGTH_LONG).show();
				}
			} else if (resultCode != RESULT_CANCELED) {
				DialogUtils.showEnsure(this, "获取照片失败！", null);
			}

		} else if (requestCode == LOCALIMAGE_ACTIVITY_REQUEST) {
			// A RESULT_OK with null data falls to the next branch and shows the failure dialog,
			// because its result code is not RESULT_CANCELED.
			if (resultCode == RESULT_OK && data != null) {
				LogUtil.e("devuser--从相册返回--", "000000");
				Uri selectedImage = data.getData();
				sendPicByUri(selectedImage);
			} else if (resultCode != RESULT_CANCELED) {
				DialogUtils.showEnsure(this, "获取照片失败！", null);
			}

		} else if (requestCode == modifyUser) {
			setUserData();
		}else if(requestCode==modifyTeacher){
			setUserData();
		}

	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// create a file to save the image
		fileUri = PersonalDataActivity.getOutputMediaFileUri();

		// set the image file name
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		// set the video image quality to high
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		// start the image capture intent
		startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
	}

	protected void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		// Asks the content resolver for the DATA column, which holds the image's file path.
		Cursor cursor = this.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor != null) {
			this.getContentResolver();
			// Takes the file path from the first row of the cursor.
			cursor.moveToFirst();
			int columnIndex = cursor
					.getColumnIndex(filePathColumn[0]);
			picture = cursor.getString(columnIndex);
			Message message = handler.obtainMessage();
			message.what = 2;
			message.sendToTarget();

		} else {
			// With no cursor, the URI's own path is treated as a file path. If that file is
			// missing, a centred toast is shown and nothing is posted to handler.
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, R.string.cant_find_pictures,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			picture = file.getAbsolutePath();
			Message message = handler.obtainMessage();
			message.what = 2;
			message.sendToTarget();
		}

	}
}
