/*
 * Lets a teacher compose and send a class notification with up to nine attached images. Classes
 * load once through GetClassAsync into a drop-down popup, and choosing one sets classId. Image
 * paths collect in mGrid_list_pic, whose last entry is the ADD placeholder while fewer than nine
 * images are attached. Pressing finish checks class, title and content, then uploads queued images
 * one at a time as base64 through UpFileAsync, collecting each returned id in list_file_id. After
 * the last upload, or at once when no image is attached, InfoAddAsync posts the notification, and
 * its callback dismisses the progress dialog and re-enables the button.
 */
package com.cyvenor.teacher.ui.school;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ChoosePicGridViewAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.FileInfo;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChooseClass;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePicture;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.InfoAddAsync;
import com.cyvenor.teacher.task.UpFileAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.Filetobase64;
import com.cyvenor.teacher.utils.ImageUtil2;
import com.cyvenor.teacher.utils.ImageUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SystemUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.utils.Utility;
import com.cyvenor.teacher.widget.MyGridView;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 老师发送通知
 */
public class TeacherSendNotificationActivity extends FragmentActivity implements
		View.OnClickListener, PopupWindow_ChoosePicture.OnImageTypeClickListener,
		PopupWindow_ChooseClass.OnClassClickListener,
		GetClassAsync.OnGetClassSubListener, InfoAddAsync.OnInfoAddSubListener,
		UpFileAsync.OnUpFileListener,
		PopupWindow_Image_Scan.OnpopCompositionScanListener {
	/**
	 * Request codes matched in onActivityResult; of these, only the camera code is passed to
	 * startActivityForResult in this class.
	 */
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;
	private static final int CAMERA_ACTIVITY_REQUEST = 1;
	private static final int FRIEDNIMAGEVIEWPAGERACTIVITY = 3;
	private final String mPageName = "TeacherSendNotificationActivity";
	private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture;
	private TextView mTitle_text;

	private List<ClassData> mMyClass = new ArrayList<ClassData>();
	private Spinner spinner_class;
	private ArrayAdapter<String> mClassadapter;
	private String mLastPostID;// 最后一条数据id

	private LinearLayout linear_choose_class;
	private TextView text_choose_class;
	private PopupWindow_ChooseClass mPopupWindow_ChooseClass;
	//班级id
	private String classId = "";
	private EditText edit_title;
	private EditText edit_content;
	private ImageView image_photo;
	private String notificationTitle;
	private String notificationContent = "";

	private Button btn_finish;

	private String fileId = "";

	private Uri fileUri;

	/**
	 * Stays true until the first non-empty class list arrives, so an empty list counts as "teacher
	 * has no class" only on the first load.
	 */
	private boolean isFirstLoding = true;
	private List<String> list_class = new ArrayList<String>();

	private String picture = null;
	/**
	 * On message 2, shows image_photo and fills it with a downsampled decode of the file at
	 * picture, keeping the result in bitmap.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				image_photo.setVisibility(View.VISIBLE);
				bitmap = ImageUtils.getSampledBitmapFromFile(picture, 200);
				image_photo.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Replaced each time a preview opens; back() and onKeyDown check whether it is showing.
	 */
	private PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	private Bitmap bitmap = null;// 用于保存选取的图片
	private MyGridView mGridView_image;

	ProgressDialog mDialog = null;

	/**
	 * Paths shown by the grid; while fewer than nine images are attached the last element is the
	 * ADD marker, and with nine the marker is dropped.
	 */
	ArrayList<String> mGrid_list_pic = new ArrayList<String>();
	/**
	 * Upload queue whose head is the image being sent; the head is removed only after a successful
	 * upload.
	 */
	ArrayList<String> mGrid_list_pic_up = new ArrayList<String>();

	/**
	 * Sentinel entry the grid shows as the add cell; it is compared with equals when stripped and
	 * with contains on click.
	 */
	String ADD = "add_pic";// 加号
	/**
	 * 照片的adapter
	 */
	ChoosePicGridViewAdapter mGridViewAdapter;
	/**
	 * Set to maxImageCount when the add cell is tapped; onActivityResult and onNewIntent ignore
	 * results unless it equals maxImageCount, and localImage passes it on.
	 */
	int mCount_total = 0;
	/**
	 * Single string shown by preview type 2 and replaced from that preview's result.
	 */
	String mComposiYaoqiustr = "";
	/**
	 * 最多可添加的图片数
	 */
	int maxImageCount = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_send_notification);
		MasterApplication.getInstance().addActivity(TeacherSendNotificationActivity.this);
		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 统计页面
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// One dialog instance is reused for every submission and is dismissed either by the
		// upload-failure path or by the post callback.
		mDialog = ProgressDialog.makeDialog("正在上传...");

		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.school_sendnotification_title);

		ImageView _right_image = (ImageView) findViewById(R.id.right_iamge);
		_right_image.setImageResource(R.drawable.icon_histroy);
		_right_image.setVisibility(View.VISIBLE);
		_right_image.setOnClickListener(this);
		mPopupWindow_ChoosePicture = new PopupWindow_ChoosePicture(this, this);
		mPopupWindow_ChooseClass = new PopupWindow_ChooseClass(this, this);
		findViewById(R.id.back_iamge).setOnClickListener(this);

		findViewById(R.id.btn_finish).setOnClickListener(this);

		linear_choose_class = (LinearLayout) findViewById(R.id.linear_choose_class);
		linear_choose_class.setOnClickListener(this);

		text_choose_class = (TextView) findViewById(R.id.text_choose_class);

		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		// Returning true consumes the Enter key event; a null event, as from an IME action, falls
		// through to default handling.
		edit_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 如果是回车键
					return true;// 不换行
				}
				return false;
			}
		});
		edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 如果是回车键
					return true;
				}
				return false;
			}
		});
		image_photo = (ImageView) findViewById(R.id.image_photo);
		image_photo.setOnClickListener(this);
		spinner_class = (Spinner) findViewById(R.id.spinner_class);
		mGridView_image = (MyGridView) findViewById(R.id.image_gridView);
		setGridViewData();
		// The class list is requested once here; the result arrives in onGetClassSubComplete.
		search();

	}

	public void search() {
		// 加载班级
		GetClassAsync mGetClassAsync = new GetClassAsync(
				getSupportFragmentManager(), this, this);
		// Arguments are the user id, the teacher-or-user flag and three fixed strings passed as
		// given to GetClassAsync.
		mGetClassAsync.execute(UnitUtils.getUserId(this),
				UnitUtils.getisTeacheroruser(this), "1", "1000000000", "1");
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.image_photo:
			choosePhoto();
			break;
		case R.id.back_iamge:
			this.finish();
			break;
		case R.id.right_iamge:
			intent = new Intent(this, TeacherHistoryNotificationActivity.class);
			startActivity(intent);
			break;

		case R.id.linear_choose_class:
			chooseClass();
			break;

		case R.id.btn_finish:
			onFinish();
			break;

		default:
			break;
		}
	}

	/**
	 * 校验输入并上传图片、发布通知
	 */
	public void onFinish() {
		// Checks run in a fixed order and stop at the first failure, so only one error dialog
		// shows at a time.
		notificationTitle = edit_title.getText().toString();
		notificationContent = edit_content.getText().toString();
		if (MyTextUtils.isNullorEmpty(classId)) {
			showError("请选择班级");
			return;
		}
		if (MyTextUtils.isNullorEmpty(notificationTitle)) {
			showError("请编辑通知标题");
			return;
		}
		if (MyTextUtils.isNullorEmpty(notificationContent)) {
			showError("请编辑通知内容");
			return;
		}

		// Both are reset per submission, so failCount counts failures across all images of one
		// send, not per image.
		failCount = 0;
		list_file_id.clear();
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		// Disabled to block a second submission while uploads run; it is re-enabled by
		// onInfoAddSubComplete or after the third upload failure.
		findViewById(R.id.btn_finish).setEnabled(false);
		LogUtil.e("xuanxuan---", "图片张数" + mGrid_list_pic.size());
		// Upload work starts 500 ms later on the main thread, after the progress dialog has been
		// shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// A one-element grid holds only the ADD marker, so no file is encoded and the
				// notification is posted with an empty id list.
				if (mGrid_list_pic == null || mGrid_list_pic.size() == 1) {
					file = "";
					upLoad();
				} else if (mGrid_list_pic.size() != 0 && mGrid_list_pic.size() != maxImageCount) {

					// The upload queue is a copy, so the removals here and in
					// onUpFileComplete leave mGrid_list_pic, the list the grid shows, intact.
					mGrid_list_pic_up = new ArrayList<String>(mGrid_list_pic);
					// The marker is only ever last; with nine images it is absent and nothing is
					// removed. Example: grid [a, b, ADD] gives queue [a, b].
					if (mGrid_list_pic_up.get(mGrid_list_pic_up.size() - 1).equals(ADD)) {
						mGrid_list_pic_up.remove(mGrid_list_pic_up.size() - 1);
					}
					uppic();
				} else if (mGrid_list_pic.size() == maxImageCount) {
					mGrid_list_pic_up = new ArrayList<String>(mGrid_list_pic);
					if (mGrid_list_pic_up.get(mGrid_list_pic_up.size() - 1).equals(ADD)) {
						mGrid_list_pic_up.remove(mGrid_list_pic_up.size() - 1);
					}
					uppic();
				}
			}
		}, 500);

	}

	public void uppic() {
		try {
			// Gets an image file for the queue head and base64-encodes it into the file field,
			// which is what UpFileAsync receives.
			File _file1 = ImageUtil2.getimage(mGrid_list_pic_up.get(0));
			file = Filetobase64.encodeBase64File(_file1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A retry after failure re-sends the same head, because onUpFileComplete removes it only
		// on success.
		new UpFileAsync(getSupportFragmentManager(), this, this).execute(file, "dynamic", ".jpg");
	}

	public void upLoad() {
		InfoAddAsync mInfoAddAsync = new InfoAddAsync(getSupportFragmentManager(), this, this, false);
		// File ids are joined into one string by MyTextUtils.listToString; the other fixed
		// arguments are passed as given.
		mInfoAddAsync.execute(UnitUtils.getUserId(this), classId, "2",
				notificationTitle, notificationContent,
				MyTextUtils.listToString(list_file_id), "1");
	}

	/**
	 * 选择班级
	 */
	@SuppressLint("NewApi")
	public void chooseClass() {
		LogUtil.e("xuanxuan---", "控件宽" + findViewById(R.id.linear_choose_class).getWidth());
		// The popup takes the class row's measured width so the drop-down lines up under it;
		// before layout that width is 0.
		mPopupWindow_ChooseClass.setWidth(findViewById(R.id.linear_choose_class).getWidth());
		mPopupWindow_ChooseClass.showAsDropDown(findViewById(R.id.linear_choose_class));
	}

	/**
	 * 选择照片
	 */
	public void choosePhoto() {
		mPopupWindow_ChoosePicture.showAtLocation((View) findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 通用选择类型的回调 */
	@Override
	public void OnItemClick(int type1, Object obj1, int type2, Object obj2) {
		// type1 1 picks from the album and 2 opens the camera; the other arguments are not read.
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
		Intent intent = new Intent(this, PhotoWallActivity.class);
		intent.putExtra("count_total", mCount_total);
		intent.putExtra("type", 5);
		intent.putExtra("imageortext", 1);
		// Passes how many images are already attached: 0 when mCount_total is 1, otherwise grid
		// size minus one, which leaves out the ADD marker. With count_total 9 and grid [a, b,
		// ADD], count is 2.
		if (mCount_total == 1) {
			intent.putExtra("count", 0);
		}
		else if (mCount_total== maxImageCount) {
			intent.putExtra("count", mGrid_list_pic.size()-1);
		}

		// Started without a request code, so no onActivityResult arrives for it; onNewIntent
		// handles an intent with code 100 carrying picked paths.
		startActivity(intent);
	}

	private static Uri getOutputMediaFileUri() {
		Uri mediaFileUri = null;

		// The target is Pictures/cyvenor/IMG_<yyyyMMdd_HHmmss>.jpg in public external storage; two
		// captures within the same second get the same name.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"cyvenor");

		// Create the storage directory if it does not exist
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.CHINA).format(new Date());
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
			mediaFileUri = Uri.fromFile(mediaFile);

		}
		// Null when the directory is missing and cannot be created.
		return mediaFileUri;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---requestCode--", requestCode
				+ "############");
		LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---resultCode---", resultCode
				+ "############");
		// Results are handled only after the add cell has set mCount_total to maxImageCount;
		// otherwise they go straight to super.
		if (mCount_total == maxImageCount) {
			if (requestCode == CAMERA_ACTIVITY_REQUEST) {// 拍照

				if (resultCode == RESULT_OK) {
					// The camera writes to the EXTRA_OUTPUT uri, so the path comes from fileUri
					// saved in openCamera rather than from data.
					String imagePath = fileUri != null ? fileUri.getPath() : null;

					if (imagePath != null) {
						setPic(1, imagePath, null);
					}

				}
				else {
					if (resultCode != RESULT_CANCELED) {
						Toast.makeText(this, "获取照片失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else if (requestCode == LOCALIMAGE_ACTIVITY_REQUEST) {// 相册

				if (resultCode == RESULT_OK && data != null) {
					ArrayList<String> imagelist = data
							.getStringArrayListExtra("phone_pic");

					setPic(2, null, imagelist);

				}
				else {
					if (resultCode != RESULT_CANCELED) {
						Toast.makeText(this, "获取照片失败", Toast.LENGTH_SHORT).show();
					}
				}

			} else if (requestCode == FRIEDNIMAGEVIEWPAGERACTIVITY) {// 点击了显示本页面，数据发生了变化

				ArrayList<String> imagelist = new ArrayList<String>();

				if (data != null) {
					imagelist = data.getStringArrayListExtra("pic");
				}

				setPic(3, null, imagelist);

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setPic(int type, String file, ArrayList<String> pic_list) {
		List<String> newLIst = new ArrayList<String>();

		// Types 1 (one camera path) and 2 (album list) put new paths before the current entries,
		// keeping ADD last; type 3 replaces the list.
		if (type != 3) {
			if (type == 1) {
				LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---file--",
						file + "############");
				newLIst.add(file);
			} else if (type == 2) {
				newLIst.addAll(pic_list);
			}

			for (String info : mGrid_list_pic) {
				newLIst.add(info);
			}
			mGrid_list_pic.clear();
			mGrid_list_pic.addAll(newLIst);
			// Ten entries means nine images plus the trailing marker, so removing index 9 drops
			// ADD. Example: eight images and ADD plus one photo gives ten entries and leaves nine
			// images.
			if (mGrid_list_pic.size()==maxImageCount+1) {
				mGrid_list_pic.remove(maxImageCount);
			}
		} else {
			// Type 3 rebuilds from the returned list, adding ADD unless it holds nine items; a
			// null list leaves only ADD.
			mGrid_list_pic.clear();
			if (pic_list != null) {
				mGrid_list_pic.addAll(pic_list);
				if (mGrid_list_pic.size() != maxImageCount) {
					mGrid_list_pic.add(ADD);
				}
			} else {
				mGrid_list_pic.add(ADD);
			}
		}
		mGridViewAdapter.setData(mGrid_list_pic);
		mGridViewAdapter.notifyDataSetChanged();
	}
	public boolean back() {
		if (mPopupWindow_Image_Scan != null
				&& mPopupWindow_Image_Scan.isShowing()) {
			// When the preview popup is showing, backData is called on it and true reports the
			// press as handled; otherwise false.
			mPopupWindow_Image_Scan.backData();
			return true;
		}
		return false;
	}

	/**
	 * 打开照相界面
	 */
	private void openCamera() {
		// create Intent to take a picture and return control to the
		// calling application
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Kept in a field because onActivityResult reads the photo path from it; it is null if the
		// directory could not be made.
		fileUri = getOutputMediaFileUri(); // create a file to save the image
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
															// name

		// 设置拍摄质量
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		// start the image capture Intent
		startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
	}



	/**
	 * 选中班级回调
	 */
	@Override
	public void OnClassClick(String classId, String className) {
		LogUtil.e("xuanxuan-------", "班级Id" + classId);
		LogUtil.e("xuanxuan-------", "班级名字" + className);
		// The stored id is what onFinish checks and upLoad sends.
		this.classId = classId;
		text_choose_class.setText(className);
	}

	/**
	 * 班级列表回调
	 */
	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		// result 0 is success; any other value shows errorinfo in a dialog.
		if (result == 0) {
			if (mClassData != null) {
				if (mClassData.size() == 0) {
					// On the first load an empty list means the teacher has no class, so
					// confirming the dialog opens class management and closes this screen.
					if (isFirstLoding) {// 第一次加载
						DialogUtils.showEnsure(
								TeacherSendNotificationActivity.this,
								getResources().getString(
										R.string.erro_teacher_noclass),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												TeacherSendNotificationActivity.this,
												TeacherClassManagementActivitynow.class);
										startActivity(intent);
										finish();
									}
								});
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {

					// The last item's class id is kept in mLastPostID, and the whole list is given
					// to the choose-class popup.
					isFirstLoding = false;
					ClassData data = mClassData.get(mClassData.size() - 1);
					mLastPostID = data.getClassid();

					mMyClass = mClassData;
					mPopupWindow_ChooseClass.setData(mClassData);
				}
			}
		} else {
			showError(errorinfo);
		}
	}

	void showError(String str) {
		DialogUtils.showEnsure(TeacherSendNotificationActivity.this, str, null);
	}

	/**
	 * 文件id集合
	 */
	private List<String> list_file_id = new ArrayList<String>();
	/**
	 * 失败次数
	 */
	private int failCount = 0;

	/** 上传文件完成 */
	@Override
	public void onUpFileComplete(int result, String errorinfo,
			FileInfo mFileInfo) {

		if (result == 0) {
			LogUtil.e("xuanxuan----", "文件id" + mFileInfo.getId());
			fileId = mFileInfo.getId();

			list_file_id.add(fileId);

			// The head is dropped only here, so the next uppic sends the following image; an empty
			// queue moves on to posting.
			mGrid_list_pic_up.remove(0);
			if (mGrid_list_pic_up.size() == 0) {
				upLoad();
			} else {
				uppic();
			}
		} else {
			// The third failure stops the send: the error is shown, the dialog dismissed and the
			// button re-enabled; ids already uploaded stay until the next onFinish clears them.
			// Example: image one fails once and image two fails twice, so the send stops. Before
			// that, the same head is retried.
			failCount++;
			if (failCount == 3) {
				showError(errorinfo);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				findViewById(R.id.btn_finish).setEnabled(true);
			}else {
				uppic();
			}
		}
	}

	// 发布通知完成
	@Override
	public void onInfoAddSubComplete(int result, String errorinfo) {

		// On success errorinfo carries the message shown, and confirming it closes the screen.
		if (result == 0) {
			DialogUtils.showEnsure(TeacherSendNotificationActivity.this, errorinfo, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					
				}
			});
		} else {
			showError(errorinfo);
		}
		// Runs on both outcomes so the dialog and button are restored after every post.
		if (mDialog != null) {
			mDialog.dismiss();
		}

		findViewById(R.id.btn_finish).setEnabled(true);

	}
	/**
	 * 设置gridview
	 */
	private void setGridViewData() {
		mGrid_list_pic = new ArrayList<String>();
		// The grid starts with only the ADD cell, which is also the state onFinish treats as
		// having no images.
		mGrid_list_pic.add(ADD);
		mGridViewAdapter = new ChoosePicGridViewAdapter(this);
		mGridView_image.setAdapter(mGridViewAdapter);
		mGridViewAdapter.setData(mGrid_list_pic);
		mGridView_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				LogUtil.e("点击的，pic_file--", mGrid_list_pic.get(position));
				// Only the last cell can be the add cell, and only while the grid has at most nine
				// entries; tapping it sets mCount_total and opens the picker popup. Any other cell
				// opens the preview at its position.
				if (position + 1 == mGrid_list_pic.size()) {
					if (mGrid_list_pic.size() < maxImageCount + 1) {
						if (mGrid_list_pic.get(position).contains(ADD)) {
							mCount_total = maxImageCount;
							openSelectPhone();
						}
						else {

							goToShowimageViewpager(1, position);
						}
					} else {

						goToShowimageViewpager(1, position);
					}
				} else {

					goToShowimageViewpager(1, position);
				}
			}
		});
	}
	/**
	 * 打开选择相册/相机popupwindow
	 */
	void openSelectPhone() {
		SystemUtil.goneKey(this, edit_title);
		SystemUtil.goneKey(this, edit_content);
		mPopupWindow_ChoosePicture.showAtLocation((View) findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * 打开图片预览弹窗
	 */
	private void goToShowimageViewpager(int type, int position) {
		switch (type) {
		case 1:
			// The preview gets a copy of the grid without the trailing marker, so positions match
			// image indices; mType_pop tells onReultList how to apply the result.
			mType_pop = 1;
			ArrayList<String> _listArrayList = new ArrayList<String>();
			_listArrayList.addAll(mGrid_list_pic);
			if (_listArrayList.contains(ADD)) {
				_listArrayList.remove(_listArrayList.size() - 1);
			}

			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this,
					_listArrayList, position, 2);
			mPopupWindow_Image_Scan
					.setOnpopcompositionScanListener(TeacherSendNotificationActivity.this);
			mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main), 0,
					0, UnitUtils.getStatusBarHeight(this));

			break;
		case 2:
			mType_pop = 2;
			ArrayList<String> _listArrayList_real = new ArrayList<String>();
			_listArrayList_real.add(mComposiYaoqiustr);

			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this,
					_listArrayList_real, position, 1);
			mPopupWindow_Image_Scan
					.setOnpopcompositionScanListener(TeacherSendNotificationActivity.this);
			mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main), 0,
					0, UnitUtils.getStatusBarHeight(this));
			break;

		case 3:
			mType_pop = 3;

			ArrayList<Integer> _listArrayList__Integers = new ArrayList<Integer>();
			_listArrayList__Integers.add(R.drawable.em_empty_photo);

			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this,
					_listArrayList__Integers, 1);
			mPopupWindow_Image_Scan
					.setOnpopcompositionScanListener(TeacherSendNotificationActivity.this);
			mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main), 0,
					0, UnitUtils.getStatusBarHeight(this));
			break;
		default:
			break;
		}
	}
	/**
	 * 当前图片预览弹窗的类型
	 */
	int mType_pop;

	@Override
	public void onReultList(ArrayList<String> list) {
		// For type 1 the returned list replaces the grid, with ADD appended unless nine images
		// remain; an empty list resets the grid to just ADD. Type 2 stores the first string or
		// clears it.
		if (list.size() != 0) {
			LogUtil.e("lipengyun---", "list.size() " + list.size());
			if (mType_pop == 2) {
				mComposiYaoqiustr = list.get(0);
			} else if (mType_pop == 1) {
				LogUtil.e("lipengyun---", "list.size() " + list.size());
				mGrid_list_pic.clear();
				mGrid_list_pic.addAll(list);
				if (mGrid_list_pic.size() != maxImageCount) {
					mGrid_list_pic.add(ADD);
				}
				mGridViewAdapter.setData(mGrid_list_pic);
				mGridViewAdapter.notifyDataSetChanged();
			}
		} else {
			LogUtil.e("lipengyun---", "0000000000000000000000");
			if (mType_pop == 2) {
				mComposiYaoqiustr = "";
			} else if (mType_pop == 1) {
				mGrid_list_pic.clear();
				mGrid_list_pic.add(ADD);
				mGridViewAdapter.setData(mGrid_list_pic);
				mGridViewAdapter.notifyDataSetChanged();

			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.e("lipengyun---", "onNewIntent%%%%%%%%%");
		int code = intent.getIntExtra("code", -1);
		int compositionType = intent.getIntExtra("compositionType", -1);
		if (code == 100) {
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");
			// Merges picker results only for compositionType 1 and after the add cell was tapped;
			// paths already in the grid are skipped, so none is added twice.
			if (compositionType == 1 && mCount_total == maxImageCount) {
				boolean hasUpdate = false;
				ArrayList<String> mNewGrid = new ArrayList<String>();
				LogUtil.e("onNewIntent----pahtns_size---", paths.size() + "");
				for (String path : paths) {
					if (!mGrid_list_pic.contains(path)) {
						if (mGrid_list_pic.size() > maxImageCount) {
							Utility.showToast(this, "最多可添加9张图片。");
							break;
						}
						mNewGrid.add(path);
						hasUpdate = true;
					}
				}
				for (String info : mGrid_list_pic) {
					mNewGrid.add(info);
				}
				mGrid_list_pic.clear();
				mGrid_list_pic.addAll(mNewGrid);
				// Same trim as setPic: ten entries means nine images plus ADD, so the marker at
				// index 9 is dropped.
				if (mGrid_list_pic.size()==maxImageCount+1) {
					mGrid_list_pic.remove(maxImageCount);
				}
				// The adapter is refreshed only when at least one new path was added.
				if (hasUpdate) {

					mGridViewAdapter.setData(mGrid_list_pic);
					mGridViewAdapter.notifyDataSetChanged();
				}
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always consumes the event: it closes the preview popup when open, otherwise
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			if (mPopupWindow_Image_Scan != null
					&& mPopupWindow_Image_Scan.isShowing()) {
				LogUtil.e("xuanxuan---", "*******************");
				mPopupWindow_Image_Scan.dismiss();

			}else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Base64 text of the image being uploaded; set to "" when sending without images.
	 */
	String file = "";
}
