/*
 * Lets a user write a paid question: they pick a grade, subject and teacher level from three
 * spinners, type a title and body, and attach up to nine pictures before submitting and paying. On
 * start, search() chains three lookups, grades then subjects then teacher levels, and each
 * callback starts the next one. Pictures live in mGrid_list_pic, which is fed by the photo picker,
 * the camera and the preview popup, and the ADD marker serves as a trailing add tile. Submitting
 * uploads the pictures one at a time as base64, collects their ids in list_file_id and then sends
 * the question. The id returned for the question fetches payment parameters, which a background
 * PayTask runs, and handler reports the outcome on the UI thread.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Context;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ChoosePicGridViewAdapter;
import com.cyvenor.teacher.adapter.SpinnerCourseAdapter;
import com.cyvenor.teacher.adapter.SpinnerGradeAdapter;
import com.cyvenor.teacher.adapter.SpinnerTeacherLevelAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.FileInfo;
import com.cyvenor.teacher.model.GraderData;
import com.cyvenor.teacher.model.OrderData;
import com.cyvenor.teacher.model.PayResult;
import com.cyvenor.teacher.model.TeacherLevelData;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePicture;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.task.GetAlipayAsync;
import com.cyvenor.teacher.task.GetCourseAsync;
import com.cyvenor.teacher.task.GetGraderAsync;
import com.cyvenor.teacher.task.GetTeacherLevelAsync;
import com.cyvenor.teacher.task.InfoAddAsync;
import com.cyvenor.teacher.task.UpFileAsync;
import com.cyvenor.teacher.task.UserAddQuestionAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.school.PhotoWallActivity;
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
import java.util.regex.Pattern;

/**
 * 新问答提问
 */
public class UserAddAskActivity extends FragmentActivity implements
		View.OnClickListener, PopupWindow_ChoosePicture.OnImageTypeClickListener,
		UpFileAsync.OnUpFileListener, InfoAddAsync.OnInfoAddSubListener,
		PopupWindow_Image_Scan.OnpopCompositionScanListener, GetTeacherLevelAsync.OnGetTeacherLevelSubListener,GetGraderAsync.OnGetGraderSubListener,GetCourseAsync.OnGetCourseSubListener,
		UserAddQuestionAsync.OnUserAddQuestionSubListener,GetAlipayAsync.OnGetAlipayListener{
	/**
	 * Page name given to MobclickAgent in onResume and onPause; both calls use the same string so
	 * the start and end of the page pair up.
	 */
	private final String mPageName = "UserAddAskActivity";
	/**
	 * Request code for the camera intent; onActivityResult matches it and routes the captured file
	 * into setPic type 1.
	 */
	private static final int CAMERA_ACTIVITY_REQUEST = 1;// 请求码
	/**
	 * Request codes that onActivityResult routes to setPic types 2 and 3; localImage starts the
	 * picker with startActivity, so its picks arrive through onNewIntent instead.
	 */
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;
	private static final int FRIEDNIMAGEVIEWPAGERACTIVITY = 3;
	/**
	 * Target file handed to the camera and read back in onActivityResult; it is null when the
	 * picture folder could not be created.
	 */
	private Uri fileUri;
	private TextView mTitle_text;

	private TextView text_choose_class;
	private List<ClassData> mMyClass = new ArrayList<ClassData>();

	/**
	 * Id of the most recently uploaded picture; each such id is also appended to list_file_id.
	 */
	private String fileId = "";
	private String homeWorkTitle = "";
	private String homeWorkContent = "";
	private String gradeId = "";
	private String courseId = "";
	private String teacherLevelId = "";
	/**
	 * Price of the selected teacher level, sent with the question in upLoad.
	 */
	private String price = "";
	private List <String>list_class = new ArrayList<String>();
	/**
	 * Server ids of uploaded pictures in upload order, joined by MyTextUtils.listToString into the
	 * question request.
	 */
	private List <String>list_file_id = new ArrayList<String>();
	private EditText edit_title;
	private TextView text_photo_tip;
	private TextView text_class;
	private boolean isFirstLoding = true;
	private MyRadioGroup radioGroup_use;
	private EditText edit_content;
	/**
	 * Paths shown in the picture grid. While fewer than maxImageCount pictures are chosen, the
	 * last entry is the ADD marker drawn as the add tile: three pictures give [a, b, c, add], and
	 * at nine pictures the marker is dropped.
	 */
	ArrayList<String> mGrid_list_pic = new ArrayList<String>();
	/**
	 * Working queue for submission: a copy of the grid without the marker. Its head is uploaded,
	 * then removed after each successful upload.
	 */
	ArrayList<String> mGrid_list_pic_up = new ArrayList<String>();
	ChoosePicGridViewAdapter mGridViewAdapter;
	/**
	 * Marker entry for the add tile; it is found with equals or contains, so no real path may
	 * equal it.
	 */
	String ADD = "add_pic";
	/**
	 * Set to maxImageCount when the add tile opens the chooser. onNewIntent and onActivityResult
	 * only accept pictures while it holds that value, and localImage passes it to the picker.
	 */
	int mCount_total = 0;
	/**
	 * Single entry shown by the type 2 preview; onReultList replaces it with the preview's result.
	 */
	String mComposiYaoqiustr = ""; // 截屏或原文内容
	private MyGridView mGridView_image;
	private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture;
	private ImageView image_homework;
	/**
	 * Upper limit of pictures; the grid list may hold one more entry, the add tile.
	 */
	int maxImageCount = 9;
	/**
	 * Upload failures during the current submission, reset on each submit; the third failure stops
	 * the upload.
	 */
	private int failCount = 0;
	private Spinner spinner_grader;// 年级
	private Spinner spinner_course;// 科目
	private Spinner spinner_teacher;// 老师星级
	private SpinnerGradeAdapter mGradeAdapter;
	private SpinnerCourseAdapter mCourseAdapter;
	private SpinnerTeacherLevelAdapter mTeacherLevelAdapter;
	private LayoutInflater inflater;
	private String mLastPostID;

	private PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	private String picture = null;
	Bitmap bitmap = null;
	/**
	 * Upload progress dialog; onSubmit shows it, and the upload, question or info callbacks close
	 * it.
	 */
	ProgressDialog mDialog = null;
	/**
	 * Loading dialog for the three lookup lists; search() shows it, and it closes when the chain
	 * ends or a step fails.
	 */
	ProgressDialog mDialogLoad = null;
	
	/**
	 * Message what value used by the payment thread, so handler can tell its result apart from
	 * case 2.
	 */
	private static final int SDK_PAY_FLAG = 100;  //支付宝用
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.ask_user_add_layout);
		MasterApplication.getInstance().addActivity(this);// 加入到activity集合中，以便随时关闭停止的时候用
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用,因为 onPause
											// 中会保存信息
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds the two progress dialogs, binds the views and click targets, and wires the three
	 * spinners to store the chosen ids. It ends by starting the lookup chain, so the adapters
	 * already exist when the lookup callbacks fill them.
	 */
	private void initView() {
		mDialog = ProgressDialog.makeDialog("正在上传...");
		mDialogLoad = ProgressDialog.makeDialog("正在获取数据...");
		mTitle_text = ((TextView) findViewById(R.id.title_text));
		mTitle_text.setText("提问题");
		radioGroup_use = (MyRadioGroup) findViewById(R.id.radioGroup_use);

		text_class = (TextView) findViewById(R.id.text_class); // 年级
		text_photo_tip = (TextView) findViewById(R.id.text_photo_tip);

		text_choose_class = (TextView) findViewById(R.id.text_choose_class);
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		image_homework = (ImageView) findViewById(R.id.image_homework);
		// 年级
		spinner_grader = (Spinner) this.findViewById(R.id.spinner_grader);
		// 科目
		spinner_course = (Spinner) this.findViewById(R.id.spinner_subject);
		// 老师星级
		spinner_teacher = (Spinner) this.findViewById(R.id.spinner_teacher);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupWindow_ChoosePicture = new PopupWindow_ChoosePicture(this, this);

		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_reset).setOnClickListener(this);
		findViewById(R.id.linear_photo).setOnClickListener(this);
		findViewById(R.id.linear_search).setOnClickListener(this);

		// 年级列表
		mGradeAdapter = new SpinnerGradeAdapter(this, getSupportFragmentManager());
		spinner_grader.setAdapter(mGradeAdapter);
		spinner_grader
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The grade id stays empty until a selection is reported, and onSubmit
						// rejects an empty id before anything is sent.
						gradeId = mGradeAdapter.getItem(position).getGradersid();
						parent.setVisibility(View.VISIBLE);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});
		
		// 课目列表
		mCourseAdapter = new SpinnerCourseAdapter(this, getSupportFragmentManager());
		spinner_course.setAdapter(mCourseAdapter);
		spinner_course
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						courseId = mCourseAdapter.getItem(position).getCourseid(); 
						parent.setVisibility(View.VISIBLE);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});
		// 老师星级列表
		mTeacherLevelAdapter = new SpinnerTeacherLevelAdapter(this, getSupportFragmentManager());
		spinner_teacher.setAdapter(mTeacherLevelAdapter);
		spinner_teacher
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Level id and price come from the same adapter entry, so the price sent
						// matches the chosen level.
						teacherLevelId = mTeacherLevelAdapter.getItem(position).getId();
						price = mTeacherLevelAdapter.getItem(position).getPrice();// 保存价格
						parent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});
		mGridView_image = (MyGridView) findViewById(R.id.image_gridView);
		setGridViewData();
		search();
	}


	// 设置gridView的适配器，并加响应事件
	private void setGridViewData() {
		// Starts the grid with only the add tile and routes taps on it. Tapping the last cell
		// while it is the add tile opens the chooser; any other cell, including the ninth picture
		// of a full grid, opens the preview at that position.
		mGrid_list_pic = new ArrayList<String>();
		mGrid_list_pic.add(ADD);
		mGridViewAdapter = new ChoosePicGridViewAdapter(this);
		mGridView_image.setAdapter(mGridViewAdapter);
		mGridViewAdapter.setData(mGrid_list_pic);
		mGridView_image.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				LogUtil.e("点击的，pic_file--", mGrid_list_pic.get(position));
				// The add tile can only be last; with nine pictures the last cell is a picture,
				// and the size check sends the tap to the preview.
				if ((position + 1) == mGrid_list_pic.size()) { // 表示点击了添加按钮
					if (mGrid_list_pic.size() < maxImageCount + 1) // 限制个数
					{
						if (mGrid_list_pic.get(position).contains(ADD)) {
							// Enables adding, which the picker and the result callbacks check
							// before accepting pictures.
							mCount_total = maxImageCount;
							openSelectPhone();
						} else {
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

	void openSelectPhone() {
		SystemUtil.goneKey(UserAddAskActivity.this, edit_content); // 添加的时候隐藏键盘
		mPopupWindow_ChoosePicture.showAtLocation((View) 
				findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 弹出选择相册和拍照
	}

	/**
	 * Which preview the scan popup shows: 1 for grid pictures, 2 for the single text entry, 3 for
	 * a placeholder drawable. onReultList reads it to decide what the returned list replaces.
	 */
	int mType_pop;
	private void goToShowimageViewpager(int type, int position) {
		switch (type) {
		case 1:
			mType_pop = 1;
			ArrayList<String> scanPaths = new ArrayList<String>();
			scanPaths.addAll(mGrid_list_pic);
			// The add tile is always last, so removing the last element drops only the marker; for
			// example, [a, b, add] previews [a, b].
			if (scanPaths.contains(ADD)) {
				scanPaths.remove((scanPaths.size() - 1));
			}
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this,
					(ArrayList) scanPaths, position, 2);
			mPopupWindow_Image_Scan.setOnpopcompositionScanListener(this);
			// The status bar height is used as the y offset, which places the popup just under the
			// status bar.
			mPopupWindow_Image_Scan.showAtLocation((View) 
					findViewById(R.id.main), Gravity.NO_GRAVITY, 0,
					UnitUtils.getStatusBarHeight(UserAddAskActivity.this)); 
			break;
		case 2:
			mType_pop = 2;
			ArrayList<String> scanCompositions = new ArrayList<String>();
			scanCompositions.add(mComposiYaoqiustr);
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this,
					(ArrayList) scanCompositions, position, 1);
			mPopupWindow_Image_Scan.setOnpopcompositionScanListener(this);
			mPopupWindow_Image_Scan.showAtLocation((View) 
					findViewById(R.id.main), Gravity.NO_GRAVITY, 0,
					UnitUtils.getStatusBarHeight(UserAddAskActivity.this)); 
			break;
		case 3:
			mType_pop = 3;
			ArrayList<Integer> scanImages = new ArrayList<Integer>();
			scanImages.add(R.drawable.em_empty_photo);
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this,
					scanImages, 1);
			mPopupWindow_Image_Scan.setOnpopcompositionScanListener(this);
			mPopupWindow_Image_Scan.showAtLocation((View) 
					findViewById(R.id.main), Gravity.NO_GRAVITY, 0,
					UnitUtils.getStatusBarHeight(UserAddAskActivity.this)); 
			break;
		default:
			break;
		}

	}

	// -----------------------------------------查看图片----------------------------------------------------

	public void onReultList(ArrayList<String> list) {
		// Receives the list left when the preview closes, where pictures may have been removed,
		// and rebuilds the matching data. For grid previews the add tile is appended again unless
		// nine pictures remain, so a returned [a, b, c] becomes [a, b, c, add].
		if (list.size() != 0) { // 如果不为空，都要重新保存之前，因为怕提交的时候还没有保存
			LogUtil.e("devtag---", "list.size() " + list.size());
			if (mType_pop == 2) {
				mComposiYaoqiustr = list.get(0);
			} else if (mType_pop == 1) {
				LogUtil.e("devtag---", "list.size() " + list.size());
				mGrid_list_pic.clear();
				mGrid_list_pic.addAll(list);
				// 图片已满时不再加添加按钮
				if (mGrid_list_pic.size() != maxImageCount) {
					mGrid_list_pic.add(ADD);
				}
				mGridViewAdapter.setData(mGrid_list_pic);
				mGridViewAdapter.notifyDataSetChanged();
			}
		} else {
			LogUtil.e("devtag---", "0000000000000000000000");
			// An empty result clears the text entry, or resets the grid to only the add tile.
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
		LogUtil.e("devtag---", "onNewIntent%%%%%%%%%");
		// Picker results arrive here as a new intent. Only a finished selection (code 100) of
		// pictures (compositionType 1) made while adding is enabled gets merged.
		int code = intent.getIntExtra("code", -1);// 结束选择
		int compositionType = intent.getIntExtra("compositionType", -1);// 选择类型

		if (code == 100) {
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");

			if (compositionType == 1 && mCount_total == maxImageCount) {

				ArrayList<String> mNewGrid = new ArrayList<String>();
				boolean hasUpdate = false;
				LogUtil.e("onNewIntent----pahtns_size---", "" + paths.size());
				// Paths already in the grid are skipped so that repeated picks are not duplicated;
				// new ones go in front of the existing entries.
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
				for (String f : mGrid_list_pic) {// 把另外的集合再传过来
					mNewGrid.add(f);
				}
				mGrid_list_pic.clear();
				mGrid_list_pic.addAll(mNewGrid);

				// With ten entries the tenth is the add tile, which is dropped once nine pictures
				// are present; for example, six new paths plus [a, b, c, add] leave nine pictures.
				if (mGrid_list_pic.size() == maxImageCount + 1) {
					mGrid_list_pic.remove(maxImageCount);
				}
				// Without new paths the rebuilt list holds the same entries, so the adapter
				// refresh is skipped.
				if (hasUpdate) {
					mGridViewAdapter.setData(mGrid_list_pic);
					mGridViewAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	public void search(){
		// Starts the lookup chain: grades, then courses in onGetGraderSubComplete, then teacher
		// levels in onGetCourseSubComplete. The loading dialog stays up until the last step or a
		// failure.
		mDialogLoad.show(getSupportFragmentManager(), "ProgressDialog");
		new GetGraderAsync(this, this).execute();// 获取年级
	}

	 @Override
	 public void onClick(View view) {
		 switch (view.getId()) {
		 case R.id.btn_submit: // 提交
			 onSubmit();
			 break;
		 case R.id.linear_photo: // 选择图片
			 choosePhoto();
			 break;
		 case R.id.back_iamge:
			 finish();
			 break;
		 default:
			 break;
		 }
	 }

	/**
	 * 提交
	 */
	public void onSubmit() {
		// Validates the form in a fixed order and shows only the first problem. On success it
		// locks the submit button, shows the upload dialog and, after 500 ms, either sends the
		// question directly or starts uploading pictures.
		homeWorkContent = edit_content.getText().toString();
		homeWorkTitle = edit_title.getText().toString();

		if (MyTextUtils.isNullorEmpty(gradeId)) {
			showError("请选择年级");
		} else if (MyTextUtils.isNullorEmpty(courseId)) {
			showError("请选择科目");
		} else if (MyTextUtils.isNullorEmpty(teacherLevelId)) {
			showError("请选择老师星级");
		} else if (MyTextUtils.isNullorEmpty(homeWorkTitle)) {
			showError("请编辑问题标题");
		} else if (Pattern.matches("[`~@#$^&*+=|{}\\[\\]/~@#￥&*——+|{}]", homeWorkTitle)) {
			showError("请去除标题中特殊字符");
		} else if (MyTextUtils.isNullorEmpty(homeWorkContent)) {
			showError("请编辑问题内容");
		} else if (Pattern.matches("[`~@#$^&*+=|{}\\[\\]/~@#￥&*——+|{}]",homeWorkContent)) {
			showError("请去除内容中特殊字符");
		} else {
			// Each submission gets a fresh three-failure budget for its uploads.
			failCount = 0;
			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
			// The button stays disabled until a failure or the question callback re-enables it, so
			// a second tap cannot start another upload chain while one runs.
			findViewById(R.id.btn_submit).setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// A size of one means the grid holds only the add tile, so there is nothing to
					// upload.
					if (mGrid_list_pic == null || mGrid_list_pic.size() == 1) {
						file = "";
						upLoad(); //只有加图片图片就直接上传。
					} else if (mGrid_list_pic.size() != 0
							&& mGrid_list_pic.size() != maxImageCount) {
						// A copy of the grid minus the trailing marker becomes the upload queue;
						// for example, [a, b, add] queues [a, b].
						mGrid_list_pic_up = new ArrayList<String>(mGrid_list_pic);
						if (mGrid_list_pic_up.get(mGrid_list_pic_up.size() - 1)
								.equals(ADD)) {
							mGrid_list_pic_up
									.remove(mGrid_list_pic_up.size() - 1);
						}
						uppic();
					} else if (mGrid_list_pic.size() == maxImageCount) {

						// At size nine the last entry is either a ninth picture or the marker
						// after eight pictures, and the marker check handles both.
						mGrid_list_pic_up = new ArrayList<String>(mGrid_list_pic);
						if (mGrid_list_pic_up.get(mGrid_list_pic_up.size() - 1)
								.equals(ADD)) {
							mGrid_list_pic_up
									.remove(mGrid_list_pic_up.size() - 1);
						}
						uppic();
					}
				}
			}, 500);
		}
	}

	String file = "";

	public void uppic() {
		// Encodes the head of the upload queue as base64 and sends it. onUpFileComplete removes
		// that head and calls this again for the next picture, so uploads run one at a time in
		// grid order.
		File imageFile = ImageUtil2.getimage(mGrid_list_pic_up.get(0));
		try {
			file = Filetobase64.encodeBase64File(imageFile);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		new UpFileAsync(getSupportFragmentManager(), this, this).execute(file,
				"dynamic", ".jpg");
	}

	// -----------------------------------------------------------------------------------------
	public void upLoad() {
		// Sends the question with the selected ids, title, content, the collected picture ids and
		// the level price; the result comes back in onUserAddQuestionSubComplete.
		new UserAddQuestionAsync(getSupportFragmentManager(),this,this).execute(UnitUtils.getUserId(this),gradeId,courseId,teacherLevelId,homeWorkTitle,homeWorkContent,MyTextUtils.listToString(list_file_id),price);
	}

	public void choosePhoto() {
		SystemUtil.goneKey(UserAddAskActivity.this, edit_content); // 添加的时候隐藏键盘
		mPopupWindow_ChoosePicture.showAtLocation((View) 
				findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 弹出选择相册和拍照

	}

	@Override
	public void OnItemClick(int type1, Object obj1, int type2, Object obj2) {
		// Chooser popup callback: a type1 of 1 opens the picture picker and 2 opens the camera;
		// other values and the remaining arguments are ignored.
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
		// Starts the picker with startActivity, so its selection comes back through onNewIntent,
		// not onActivityResult.
		Intent intent = new Intent(this, PhotoWallActivity.class);
		intent.putExtra("count_total", mCount_total);
		intent.putExtra("type", 8);
		intent.putExtra("imageortext", 1);
		if (mCount_total == 1) {
			intent.putExtra("count", 0); // 表示可以用的数
		} else if (mCount_total == maxImageCount) {
			// The number of pictures already chosen is the grid size minus the add tile, so [a, b,
			// add] passes 2.
			intent.putExtra("count", (mGrid_list_pic.size() - 1));
		}
		startActivity(intent);
	}

	/** 照相获取图片 */
	private static Uri getOutputMediaFileUri() {
		// Builds a file in a cyvenor folder under the public pictures directory, named IMG_ plus a
		// yyyyMMdd_HHmmss time stamp. Returns null if the folder is missing and cannot be created.
		File picDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File mediaStorageDir = new File(picDir, "cyvenor");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.CHINA).format(new Date());
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		return Uri.fromFile(mediaFile);
	}

	private void openCamera() {
		// The camera writes to fileUri, so onActivityResult reads the picture from that path
		// rather than from the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
	}

	void showError(String msg) {
		// Shows msg in a confirm dialog whose button has no extra action.
		DialogUtils.showEnsure(this, msg, null);
	}
	@Override
	public void onUpFileComplete(int result, String errorinfo, FileInfo mFileInfo) {
		// On success, keeps the id, removes the queue head, and sends either the next picture or,
		// once the queue is empty, the question. On failure, retries the same head until the third
		// failure, then shows the error, closes the dialog and re-enables submit.
		if (result == 0) {
			LogUtil.e("devtag2----","文件id"+mFileInfo.getId());
			fileId = mFileInfo.getId();
			list_file_id.add(fileId);
			mGrid_list_pic_up.remove(0);
			if (mGrid_list_pic_up.size() == 0) {
				upLoad();
			} else {
				uppic();
			}
		} else {
			failCount++;
			if (failCount == 3) {
				showError(errorinfo);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				findViewById(R.id.btn_submit).setEnabled(true);
			} else {
				// A retry resends the same queue head, because the head is removed only after a
				// successful upload.
				uppic();
			}

		}
	}
	@Override
	public void onInfoAddSubComplete(int result, String errorinfo) {
		// On success, the confirm dialog's button closes the screen and posts MyEvent(3) on the
		// EventBus. In both cases the upload dialog closes and submit is enabled again.
		if (result == 0) {
			DialogUtils.showEnsure(this, errorinfo,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
					EventBus.getDefault().post(new MyEvent(3));
				}
			});
		} else {
			showError(errorinfo);
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		findViewById(R.id.btn_submit).setEnabled(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---requestCode--", requestCode
				+ "############");
		LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---resultCode---", resultCode
				+ "############");
		// Results only count while adding is enabled. Camera results go to setPic type 1 and
		// picker results (the phone_pic list extra) to type 2; request 3 replaces the grid with
		// its pic list, or with an empty one if no data came back.
		if (mCount_total == maxImageCount) {
			if (requestCode == CAMERA_ACTIVITY_REQUEST) {
				if (resultCode == RESULT_OK) { // 获取照片返回圖片訊息
					String imagePath = fileUri != null ? fileUri.getPath() : null;
					if (imagePath != null) {
						setPic(1, imagePath, null);
					}
				} else if (resultCode != RESULT_CANCELED) { // 取消不提示信息，错误提示信息
					Toast.makeText(this, "获取照片失败", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == LOCALIMAGE_ACTIVITY_REQUEST) {
				if (resultCode == RESULT_OK && data != null) { // 获取照片返回圖片訊息
					ArrayList<String> imagelist;
					imagelist = data.getStringArrayListExtra("phone_pic");
					setPic(2, null, imagelist);
				} else if (resultCode != RESULT_CANCELED) {
					Toast.makeText(this, "获取照片失败", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == FRIEDNIMAGEVIEWPAGERACTIVITY) {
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
		// Merges pictures into the grid. Types 1 and 2 put the new paths in front of the current
		// entries; type 3 replaces the grid with the given list and re-adds the add tile unless
		// nine remain. The adapter is refreshed in every case.
		List<String> newLIst = new ArrayList<String>();
		if (type != 3) {
			if (type == 1) {
				LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---file--", file
						+ "############");
				newLIst.add(file);
			} else if (type == 2) {
				newLIst.addAll(pic_list);
			}
			for (String f : mGrid_list_pic) {// 把另外的集合再传过来
				newLIst.add(f);
			}
			mGrid_list_pic.clear();
			mGrid_list_pic.addAll(newLIst);
			// For example, a camera picture plus eight pictures and the add tile makes ten
			// entries, and index nine, the add tile, is removed.
			if (mGrid_list_pic.size() == maxImageCount + 1) {// 超出上限时要去掉add
				mGrid_list_pic.remove(maxImageCount);
			}
		} else if (type == 3) {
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

	public boolean back() { // 返回键控制
		// Returns true after handing back the popup's data when a scan popup is showing; otherwise
		// returns false so the caller can handle back itself.
		if (mPopupWindow_Image_Scan != null) {
			if (mPopupWindow_Image_Scan.isShowing()) {
				mPopupWindow_Image_Scan.backData();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: a visible scan popup is only dismissed, otherwise the screen
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow_Image_Scan != null) {
				if (mPopupWindow_Image_Scan.isShowing()) {
					LogUtil.e("devtag2---", "*******************");
					mPopupWindow_Image_Scan.dismiss();
					return true;
				} else {
					finish();
				}
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	//老师星级
	@Override
	public void onGetTeacherLevelSubComplete(int result, String errorinfo,
			ArrayList<TeacherLevelData> mClassData) {
		// Last step of the lookup chain: it closes the loading dialog. An empty list leaves no way
		// to ask, so the dialog's button closes the screen.
		if (result == 0) {
			if (mClassData != null) {
				if(mClassData.size()==0){
					mDialogLoad.dismiss();
					DialogUtils.showEnsure(this, "无老师星级数据，无法提问题！", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}else{
					mDialogLoad.dismiss();
					mTeacherLevelAdapter.setDatasource(mClassData);
				}
			}
		} else {
			mDialogLoad.dismiss();
			showError(errorinfo);
		}

	}
	// 年级
	@Override
	public void onGetGraderSubComplete(int result, String errorinfo,
			ArrayList<GraderData> mClassData) {
		// An empty grade list ends the screen. Otherwise the grades fill the spinner and courses
		// are requested, with the loading dialog kept open for the next step.
		if (result == 0) {
			if (mClassData != null) {
				if(mClassData.size()==0){
					mDialogLoad.dismiss();
					DialogUtils.showEnsure(this, "无年级数据，无法提问题！", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}else{
					mGradeAdapter.setDatasource(mClassData);
					new GetCourseAsync(this, this).execute("1");// 获取科目
				}
			
			}
		} else {
			mDialogLoad.dismiss();
			showError(errorinfo);
		}
	}
	// 科目
	@Override
	public void onGetCourseSubComplete(int result, String errorinfo,
			ArrayList<CourseData> mClassData) {
		if (result == 0) {
			if (mClassData != null) {
				if(mClassData.size()==0){
					mDialogLoad.dismiss();
					DialogUtils.showEnsure(this, "无科目数据，无法提问题！", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}else{
					mCourseAdapter.setDatasource(mClassData);
					// Courses are filled, then teacher levels are requested with the arguments
					// shown; that callback closes the loading dialog.
					new GetTeacherLevelAsync(this, this).execute("1","1000000000");// 获取老师星级
				}
			
			}
		} else {
			mDialogLoad.dismiss();
			showError(errorinfo);
		}
	}

	@Override
	public void onUserAddQuestionSubComplete(int result, String errorinfo, OrderData UserData) {
		// A created question returns an order whose proid is used to request payment parameters.
		// The upload dialog closes and submit is enabled before payment starts.
		if (result == 0) {
			if (UserData != null) {
				LogUtil.e("devtag2------","问题proid::::"+UserData.getProid());
				new GetAlipayAsync(getSupportFragmentManager(),this,this).execute(UserData.getProid(),UnitUtils.getUserId(this));
			}
		} else {
			showError(errorinfo);
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		findViewById(R.id.btn_submit).setEnabled(true);
	}

	@Override
	public void onGetAlipayComplete(int result, String errorinfo, final String pay) {
		// PayTask.pay blocks until the payment screen returns, so it runs on a new thread. The raw
		// result is posted to handler with SDK_PAY_FLAG so the toast appears on the UI thread.
		if (result == 0) {
			LogUtil.e("devtag2------","支付宝参数::::"+pay);
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(UserAddAskActivity.this);
					String result = alipay.pay(pay, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					LogUtil.e("devtag2------","支付返回结果::::"+result);
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else {
			showError(errorinfo);
		}
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread. Case 2
	 * shows a sampled bitmap of picture; SDK_PAY_FLAG parses the payment result and shows a toast
	 * for its status.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// 显示作业图片
				text_photo_tip.setVisibility(View.GONE);
				image_homework.setVisibility(View.VISIBLE);
				bitmap = ImageUtils.getSampledBitmapFromFile(picture, 200);
				image_homework.setImageBitmap(bitmap);
				break;
			case SDK_PAY_FLAG: {
				// PayResult parses the raw string returned by pay(); only resultStatus selects
				// which toast appears.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(UserAddAskActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为"8000"则代表支付结果确认中
					Toast.makeText(UserAddAskActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserAddAskActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
