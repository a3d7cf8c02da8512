/*
 * Lets a user post a question with one picture, a title, optional content, a grade, a subject and
 * a reward price, then pays for it from the account balance. On creation the grade and subject
 * list is fetched and built into two radio groups, and picking a picture from the gallery or
 * camera sets picture and shows a thumbnail through the handler. Submitting runs a chain of
 * callbacks: uppic encodes and uploads the image, onUpFileComplete retries and then calls upLoad,
 * onUserAddQuestionSubComplete either offers a recharge or starts the balance payment, and
 * onBalancePaySubComplete closes the screen. The form values travel between these steps in shared
 * fields such as gradeId, courseId, title, price and list_file_id.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.AskGradeSubjectData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.FileInfo;
import com.cyvenor.teacher.model.OrderData;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePicture;
import com.cyvenor.teacher.task.BalancePayAsync;
import com.cyvenor.teacher.task.GetAskGradeCourseAsync;
import com.cyvenor.teacher.task.UpFileAsync;
import com.cyvenor.teacher.task.UserAddQuestionAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.account.DouAccountRechargeActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.Filetobase64;
import com.cyvenor.teacher.utils.ImageUtil2;
import com.cyvenor.teacher.utils.ImageUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SystemUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.MyRadioGroup;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddAskActivity extends FragmentActivity implements
		View.OnClickListener, GetAskGradeCourseAsync.OnGetAskGradeCourseSubListener,
		UpFileAsync.OnUpFileListener,
		UserAddQuestionAsync.OnUserAddQuestionSubListener,
		PopupWindow_ChoosePicture.OnImageTypeClickListener,
		BalancePayAsync.OnBalancePaySubListener, TextWatcher {
	private final String mPageName = "AddAskActivity";
	private EditText edit_title, edit_content, edit_price;
	private Button btn_submit;
	private TextView text_balance;
	private MyRadioGroup radioGroup_grade, radioGroup_subject;
	private LayoutInflater inflater;
	private LinearLayout linear_addpic, linear_grade;
	private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture;
	/**
	 * These request codes tell camera results from gallery results in onActivityResult.
	 */
	private static final int CAMERA_ACTIVITY_REQUEST = 1; // int常量,判断码
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2; // int常量,判断码
	/**
	 * Camera output target, kept in a field so onActivityResult can read its path; it is saved in
	 * onSaveInstanceState and restored in onCreate, so a recreated activity can still find the
	 * photo.
	 */
	private Uri fileUri;
	private ImageView image_ask;
	private List<String> list_file_id;
	/**
	 * An empty gradeId or courseId means nothing is chosen, and submit refuses to proceed until
	 * both are set.
	 */
	String gradeId = "";
	String courseId = "";
	String title = "";
	String content = "";
	String price = "";
	/**
	 * Failed upload attempts for the current submit; it is reset to 0 on each submit, and the
	 * third failure stops retrying.
	 */
	private int failCount = 0;
	ProgressDialog mDialog = null;
	/**
	 * Base64 text of the compressed picture, rebuilt by uppic on every attempt and passed to the
	 * upload task.
	 */
	String file = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fileUri is restored before the views are built so a pending camera result still has its
		// target path.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		setContentView(R.layout.ask_user_add);
		MasterApplication.getInstance().addActivity(this);
		initView();
		// search runs after initView because its callback uses linear_grade, inflater and the
		// radio groups set up there.
		search();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	/**
	 * 获取提问的年级学科
	 */
	public void search() {
		// The grade and subject list comes back in onGetAskGradeCourseSubComplete.
		GetAskGradeCourseAsync mTask = new GetAskGradeCourseAsync(
				getSupportFragmentManager(), this, this);
		mTask.execute(UnitUtils.getUserId(this));
	}

	private void initView() {
		// One dialog is made here and reused: shown on submit, dismissed on the last upload
		// failure or once the question callback returns.
		mDialog = ProgressDialog.makeDialog("正在上传...");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		((TextView) findViewById(R.id.title_text)).setText("我要提问");
		mPopupWindow_ChoosePicture = new PopupWindow_ChoosePicture(
				AddAskActivity.this, this);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		linear_addpic = (LinearLayout) findViewById(R.id.linear_addpic);
		linear_addpic.setOnClickListener(this);
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		edit_price = (EditText) findViewById(R.id.edit_price);
		edit_price.addTextChangedListener(this);
		text_balance = (TextView) findViewById(R.id.text_balance);
		// Places the cursor after any text the layout gives the title field.
		edit_title.setSelection(edit_title.getText().toString().length());
		linear_grade = (LinearLayout) findViewById(R.id.linear_grade);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		image_ask = (ImageView) findViewById(R.id.image_ask);
		image_ask.setOnClickListener(this);
		radioGroup_grade = (MyRadioGroup) findViewById(R.id.radioGroup_grade);
		radioGroup_subject = (MyRadioGroup) findViewById(R.id.radioGroup_subject);
	}

	/**
	 * Adds one radio button per grade. The first grade is checked and its subjects are loaded
	 * directly, and the listener is attached only after the loop, so that initial choice does not
	 * go through onGradeSelectListner. An empty list adds nothing, and buttons already in the
	 * group are not removed.
	 */
	public void setData(ArrayList<AskGradeSubjectData> mClassData) {
		if (mClassData.size() != 0) {
			RadioButton radioButton;
			for (int i = 0; i < mClassData.size(); i++) {
				AskGradeSubjectData myclass = mClassData.get(i);
				radioButton = (RadioButton) inflater.inflate(
						R.layout.label_radiobutton_ask_choose_class, null);
				radioButton.setTag(myclass);
				// The button id is the grade id parsed as an int, so grade ids must be numeric
				// strings; the listener finds the button again by this id.
				radioButton.setId(Integer.parseInt(myclass.getId()));
				radioButton.setText(myclass.getName());
				if (i == 0) {
					radioButton.setChecked(true);
					gradeId = myclass.getId();
					setDataCourse(myclass.getItem());
				}
				radioGroup_grade.addView(radioButton);
			}
			radioGroup_grade.setOnCheckedChangeListener(onGradeSelectListner);
		}
	}

	/**
	 * Replaces the subject buttons with those of the selected grade. An empty list keeps the old
	 * buttons. No subject is checked and courseId is cleared when the buttons are replaced, so a
	 * subject must be picked again.
	 */
	public void setDataCourse(ArrayList<CourseData> mClassData) {
		if (mClassData.size() != 0) {
			if (radioGroup_subject.getChildCount() != 0) {
				radioGroup_subject.removeAllViews();
			}
			courseId = "";
			RadioButton radioButton;
			for (int i = 0; i < mClassData.size(); i++) {
				CourseData myclass = mClassData.get(i);
				radioButton = (RadioButton) inflater.inflate(
						R.layout.label_radiobutton_ask_choose_class, null);
				radioButton.setTag(myclass);
				// Subject ids are parsed the same way and must also be numeric strings.
				radioButton.setId(Integer.parseInt(myclass.getCourseid()));
				radioButton.setText(myclass.getCoursename());
				radioGroup_subject.addView(radioButton);
			}
			radioGroup_subject.setOnCheckedChangeListener(onCourseSelectListner);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_addpic:
			// Both keyboards are hidden before the picture chooser slides up from the bottom of
			// R.id.main.
			SystemUtil.goneKey(this, edit_price);
			SystemUtil.goneKey(this, edit_content);
			mPopupWindow_ChoosePicture.showAtLocation((View) 
					findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.image_ask:
			SystemUtil.goneKey(this, edit_price);
			SystemUtil.goneKey(this, edit_content);
			mPopupWindow_ChoosePicture.showAtLocation((View) 
					findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_submit:
			title = edit_title.getText().toString().trim();
			content = edit_content.getText().toString().trim();
			price = edit_price.getText().toString().trim();
			// Checks run in this order: picture, title, grade and subject, then price; only the
			// first failure is reported, and content may be empty.
			if (MyTextUtils.isNullorEmpty(picture)) {
				showError("请添加图片！");
			} else if (MyTextUtils.isNullorEmpty(title)) {
				showError("请添加标题！");
			} else if (MyTextUtils.isNullorEmpty(gradeId)
					|| MyTextUtils.isNullorEmpty(courseId)) {
				showError("请选择学科！");
			} else if (MyTextUtils.isNullorEmpty(price)) {
				showError("请输入奖励积分！");
			} else {
				// Resetting here gives every submit its own three upload attempts.
				failCount = 0;
				mDialog.show(getSupportFragmentManager(), "ProgressDialog");
				// The button stays disabled until either the third upload failure or the question
				// callback turns it back on, so a second submit cannot start meanwhile.
				findViewById(R.id.btn_submit).setEnabled(false);
				// The upload is posted to run 500 ms later on this thread's looper.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						uppic();

					}
				}, 500);
			}
			break;
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Compresses the picture file with ImageUtil2.getimage, base64-encodes it into file and
	 * uploads it with type "dynamic" and extension ".jpg"; the reply arrives in onUpFileComplete.
	 * An encoding exception is only printed, and the upload still runs with the current value of
	 * file.
	 */
	public void uppic() {
		File imageFile = ImageUtil2.getimage(picture);
		try {
			file = Filetobase64.encodeBase64File(imageFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UpFileAsync task = new UpFileAsync(getSupportFragmentManager(), this,
				this);
		task.execute(file, "dynamic", ".jpg");
	}

	@Override
	public void onUpFileComplete(int result, String errorinfo,
			FileInfo mFileInfo) {
		// Result 0 means the upload succeeded and mFileInfo carries the stored file's id.
		if (result == 0) {
			LogUtil.e("lanlan----", "文件id" + mFileInfo.getId());
			String fileId = mFileInfo.getId();
			if (!MyTextUtils.isNullorEmpty(fileId)) {
				// A fresh list holds just this id, so each question carries exactly one picture.
				list_file_id = new ArrayList<String>();
				list_file_id.add(fileId);
				upLoad();
			}
		} else {
			// Each failure retries the whole encode and upload: failures one and two call uppic
			// again, and the third dismisses the dialog, shows the error and re-enables submit.
			failCount++;
			if (failCount == 3) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				showError(errorinfo);
				findViewById(R.id.btn_submit).setEnabled(true);
			} else {
				uppic();
			}
		}

	}

	/**
	 * Sends the user id, grade, subject, a fixed "1", title, content, the file ids joined by
	 * MyTextUtils.listToString and the price; the reply goes to onUserAddQuestionSubComplete.
	 */
	public void upLoad() {
		UserAddQuestionAsync mAsy = new UserAddQuestionAsync(
				getSupportFragmentManager(), this, this);
		mAsy.execute(UnitUtils.getUserId(this), gradeId, courseId, "1", title,
				content, MyTextUtils.listToString(list_file_id), price);
	}

	@Override
	public void onUserAddQuestionSubComplete(int result, String errorinfo,
			OrderData UserData) {
		LogUtil.e("lanlan--------", result + "&&&&&&&&&&&&&");
		// Result 6 shows a dialog whose confirm button opens the recharge screen, while its other
		// button only closes it.
		if (result == 6) {
			DialogUtils.show(this, errorinfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intenta = new Intent(AddAskActivity.this,
									DouAccountRechargeActivity.class);
							startActivity(intenta);
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		} else if (result == 0) {
			// Result 0 pays for the new order by its proid from the balance, reporting to
			// onBalancePaySubComplete.
			BalancePayAsync mAsync = new BalancePayAsync(
					getSupportFragmentManager(), this, this, true);
			mAsync.execute(UserData.getProid(), UnitUtils.getUserId(this));
		} else {
			showError(errorinfo);
		}
		// Whatever the result, the progress dialog is closed and submit re-enabled, so the payment
		// step runs without this dialog.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		findViewById(R.id.btn_submit).setEnabled(true);
	}

	@Override
	public void onGetAskGradeCourseSubComplete(int result, String errorinfo,
			ArrayList<AskGradeSubjectData> mClassData) {
		if (result == 0) {
			// The grade section is shown only when a non-empty list arrives.
			if (mClassData != null && mClassData.size() != 0) {
				linear_grade.setVisibility(View.VISIBLE);
				setData(mClassData);
			}
		} else {
			showError(errorinfo);
		}
	}

	void showError(String errorMessage) {
		DialogUtils.showEnsure(this, errorMessage, null);
	}

	@Override
	public void OnItemClick(int type1, Object obj1, int type2, Object obj2) {
		// Type 1 opens the gallery and type 2 the camera; the other arguments are not used.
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

	// 选中图片的路径
	private String picture = null;
	/**
	 * Message 2 swaps the add-picture placeholder for a thumbnail of picture sampled at size 200.
	 * Both image paths set picture before sending it, so the path is ready when the message is
	 * handled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				linear_addpic.setVisibility(View.GONE);
				image_ask.setVisibility(View.VISIBLE);
				image_ask.setImageBitmap(ImageUtils.getSampledBitmapFromFile(
						picture, 200));
				break;
			default:
				break;
			}

		}
	};

	private void localImage() {
		Intent getImage = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getImage, LOCALIMAGE_ACTIVITY_REQUEST);
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If getOutputMediaFileUri returns null, fileUri is null and reading its path after the
		// shot throws, which onActivityResult catches.
		fileUri = getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
	}

	/**
	 * Target file for the camera is Pictures/cyvenor/IMG_yyyyMMdd_HHmmss.jpg, so two shots in the
	 * same second get the same name. Returns null when the folder neither exists nor can be made.
	 */
	private static Uri getOutputMediaFileUri() {
		Uri uri = null;
		File mediaFile = null;
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"cyvenor");
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.CHINA).format(new Date());
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
			uri = Uri.fromFile(mediaFile);
		}
		return uri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CAMERA_ACTIVITY_REQUEST) {
			if (resultCode == RESULT_OK) {
				try {
					// A null fileUri throws here; the catch turns that into a toast asking for an
					// SD card.
					picture = fileUri.getPath();
					Message message = handler.obtainMessage();
					message.what = 2;
					message.sendToTarget();
				} catch (Exception e) {
					Toast.makeText(AddAskActivity.this, "请插入SD卡",
							Toast.LENGTH_LONG).show();
				}
			} else if (resultCode != RESULT_CANCELED) {
				DialogUtils.showEnsure(this, "获取照片失败！", null);
			}
		} else {
			if (requestCode == LOCALIMAGE_ACTIVITY_REQUEST) {
				if (resultCode == RESULT_OK && null != data) {
					Uri selectedImage = data.getData();
					// The picked content URI is resolved to a file path by reading the DATA column
					// of its first row.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					if (cursor != null) {
						try {
							getContentResolver();
							cursor.moveToFirst();
							int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							picture = cursor.getString(columnIndex);
							Message message = handler.obtainMessage();
							message.what = 2;
							message.sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The cursor is closed after the try, even when reading the path failed.
						cursor.close();
					}
				} else if (resultCode != RESULT_CANCELED) {
					DialogUtils.showEnsure(this, "获取照片失败！", null);
				}
			}
		}
	}

	@Override
	public void onBalancePaySubComplete(int result, String errorinfo) {
		// On success a confirmation is shown, and its button closes this screen and posts
		// MyEvent(10) on the default EventBus for subscribers elsewhere.
		if (result == 0) {
			DialogUtils.showEnsure(this, errorinfo,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							EventBus.getDefault().post(
									new MyEvent(10));
						}
					});
		} else {
			showError(errorinfo);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any price longer than one character that starts with "0" is replaced by "0": "05" and
		// "0.5" both become "0". The setText call fires this method again, but "0" has length 1,
		// so it stops there.
		String setPrice = edit_price.getText().toString().trim();
		if (!MyTextUtils.isNullorEmpty(setPrice) && setPrice.length() > 1
				&& setPrice.startsWith("0")) {
			edit_price.setText("0");
			int index = edit_price.getText().toString().trim().length();
			// Moves the cursor to the end of the replaced text.
			edit_price.setSelection(index);
		}
	}

	private RadioGroup.OnCheckedChangeListener onGradeSelectListner = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the grade from the checked button's tag, sets gradeId and rebuilds the
			// subjects, which also clears courseId; a button without a tag is only logged.
			AskGradeSubjectData myclass = (AskGradeSubjectData) group
					.findViewById(checkedId).getTag();
			RadioButton button = (RadioButton) group.findViewById(checkedId);
			if (myclass != null) {
				gradeId = myclass.getId();
				setDataCourse(myclass.getItem());
			} else {
				LogUtil.e("******************", "林%%%%%%%%%%");
			}
		}
	};
	private RadioGroup.OnCheckedChangeListener onCourseSelectListner = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the subject from the checked button's tag into courseId; a button without a
			// tag is only logged.
			CourseData myclass = (CourseData) group.findViewById(checkedId)
					.getTag();
			RadioButton button = (RadioButton) group.findViewById(checkedId);
			if (myclass != null) {
				courseId = myclass.getCourseid();
			} else {
				LogUtil.e("******************", "林%%%%%%%%%%");
			}

		}

	};
}
