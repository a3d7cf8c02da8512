/*
 * Lets a teacher or user compose a class post: write text, pick a class, attach up to
 * maxImageCount photos and submit. Class choices load on creation through GetClassAsync and fill
 * the class popup; photos come back from the gallery screen through onNewIntent, or from the
 * camera or other screens through onActivityResult. The shared list mGrid_list_pic drives the
 * photo grid, with a trailing ADD marker while there is room. Submitting copies that list and
 * uploads the photos one at a time through UpFileAsync, gathering file ids. The text and ids then
 * go out through InfoAddAsync.
 */
package com.cyvenor.teacher.ui.school;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ChoosePicGridViewAdapter;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.event.MyEvent;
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
 * The activity is itself the listener for the picture and class popups, the image preview and all
 * three async tasks, so every result comes back through the callback methods below.
 */
public class TeacherAddDynamicActivity extends FragmentActivity implements
		View.OnClickListener, PopupWindow_ChoosePicture.OnImageTypeClickListener,
		GetClassAsync.OnGetClassSubListener,
		PopupWindow_ChooseClass.OnClassClickListener, UpFileAsync.OnUpFileListener,
		InfoAddAsync.OnInfoAddSubListener,
		PopupWindow_Image_Scan.OnpopCompositionScanListener {
	private final String mPageName ="TeacherAddDynamicActivity";
	/********* 控件定义 **************/
	private MyGridView mGridView_image;// 图片
	private TextView mTitle_text;// 标题
	private TextView text_photo_tip;// "选择照片"提示
	private TextView text_choose_class;// "选择班级"提示
	private TextView text_class;// "班级"提示
	private EditText edit_content;// 发布內容
	private ImageView image_homework;// 作业照片
	private PopupWindow_Image_Scan mPopupWindow_Image_Scan;// 图片浏览
	private LayoutInflater inflater;//
	private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture;// 图片选择
	private MyRadioGroup radioGroup_use;
	private List<ClassData> mMyClass = new ArrayList<ClassData>();// 班级数据
	/**
	 * Stays empty until OnClassClick sets it, and onSubmit refuses to post while it is empty.
	 */
	private String classId = "";// 班级Id
	private String fileId = "";// 文件Id
	private String homeWorkContent = "";// 动态內容
	private Spinner spinner_class;//
	private SpinnerClassAdapter mClassAdapter;//
	private PopupWindow_ChooseClass mPopupWindow_ChooseClass;// 班级选择
	private String mLastPostID;// 分页获取班级数据的最后ID
	private List<String> list_class = new ArrayList<String>();// 获取班级Id
	/**
	 * Server file ids in upload order; cleared at each submit and joined into the post request by
	 * upLoad.
	 */
	private List<String> list_file_id = new ArrayList<String>();// 所传文件id
	/**
	 * True until the first non-empty class list arrives; it decides whether an empty list means
	 * "no classes at all" or "no more pages".
	 */
	private boolean isFirstLoding = true;// 是否第一次加载

	/**
	 * Grid contents: photo paths, followed by ADD whenever fewer than maxImageCount photos are
	 * held, so it holds at most maxImageCount + 1 entries.
	 */
	ArrayList<String> mGrid_list_pic = new ArrayList<String>();// 图片路径
	/**
	 * Upload queue for one submission; its head is the photo being sent and is removed after each
	 * successful upload.
	 */
	ArrayList<String> mGrid_list_pic_up = new ArrayList<String>();// 上传图片路径
	ChoosePicGridViewAdapter mGridViewAdapter;// 选择图片适配器
	/**
	 * Marker entry the adapter shows as the "+" cell; code checks for it only at the end of the
	 * list.
	 */
	String ADD = "add_pic";// 显示"＋"的标志
	/**
	 * Photo results in onNewIntent and onActivityResult are accepted only when this equals
	 * maxImageCount; it is set when the "+" cell is tapped.
	 */
	int mCount_total = 0;// 允许最大选择图片数
	String mComposiYaoqiustr = "";//
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;
	private static final int CAMERA_ACTIVITY_REQUEST = 1;
	private Uri fileUri;
	/**
	 * Records which preview mode was opened, so onReultList knows whether to rebuild the grid (1)
	 * or replace mComposiYaoqiustr (2).
	 */
	int mType_pop;
	/**
	 * Photo limit; it also bounds the grid list at 9 photos, or 8 photos plus ADD.
	 */
	int maxImageCount = 9;
	private static final int FRIEDNIMAGEVIEWPAGERACTIVITY = 3;
	// 图片上传
	private int failCount = 0;
	private String picture = null;
	Bitmap bitmap = null;

	// 收到消息2时显示作业照片
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 2 is handled: it swaps the tip for the image view and shows the file at
			// picture, decoded with ImageUtils.getSampledBitmapFromFile at size 200.
			switch (msg.what) {
			case 2:
				text_photo_tip.setVisibility(View.GONE);
				image_homework.setVisibility(View.VISIBLE);
				bitmap = ImageUtils.getSampledBitmapFromFile(picture, 200);
				image_homework.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.school_add_dynamic);
		// Registers this activity with the application object before the views are built.
		MasterApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking; onPageStart here is paired with onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	ProgressDialog mDialog = null;

	private void initView() {
		// Built once here because onSubmit shows it and the upload and post callbacks dismiss it.
		mDialog = ProgressDialog.makeDialog("正在上传...");
		mTitle_text = (TextView) this.findViewById(R.id.title_text);
		mTitle_text.setText("发动态");
		ImageView _right_image = (ImageView) this
				.findViewById(R.id.right_iamge);
		_right_image.setImageResource(R.drawable.icon_histroy);
		_right_image.setVisibility(View.VISIBLE);
		_right_image.setOnClickListener(this);

		radioGroup_use = (MyRadioGroup) findViewById(R.id.radioGroup_use);
		text_class = (TextView) findViewById(R.id.text_class);
		text_photo_tip = (TextView) findViewById(R.id.text_photo_tip);
		text_choose_class = (TextView) findViewById(R.id.text_choose_class);
		edit_content = (EditText) findViewById(R.id.edit_content);
		edit_content
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView arg0, int arg1,
							KeyEvent k) {

						// Swallows Enter when it arrives as a key event, so a hardware Enter does
						// not act on the field; IME actions with a null event still return false.
						if (k != null && k.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 事件是要求敲击回车键的
							return true;
						}
						return false;
					}
				});
		image_homework = (ImageView) findViewById(R.id.image_homework);
		spinner_class = (Spinner) findViewById(R.id.spinner_class);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupWindow_ChoosePicture = new PopupWindow_ChoosePicture(this, this);
		mPopupWindow_ChooseClass = new PopupWindow_ChooseClass(this, this);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_reset).setOnClickListener(this);
		findViewById(R.id.linear_photo).setOnClickListener(this);
		findViewById(R.id.linear_search).setOnClickListener(this);
		findViewById(R.id.linear_choose_class).setOnClickListener(this);

		mClassAdapter = new SpinnerClassAdapter(this,
				getSupportFragmentManager());
		spinner_class.setAdapter(mClassAdapter);

		// The grid is set up before search() runs at the end of this method, and so is the class
		// popup that onGetClassSubComplete fills.
		mGridView_image = (MyGridView) findViewById(R.id.image_gridView);
		setGridViewData();

		// 开始加载数据
		search();
	}

	/**
	 * 初始化图片网格数据
	 */
	private void setGridViewData() {
		// Starts the grid with only the "+" cell, so an empty selection is always the one-element
		// list [ADD].
		mGrid_list_pic = new ArrayList<String>();
		mGrid_list_pic.add(ADD);
		mGridViewAdapter = new ChoosePicGridViewAdapter(this);
		mGridView_image.setAdapter(mGridViewAdapter);
		mGridViewAdapter.setData(mGrid_list_pic);

		mGridView_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// 点击大图浏览
				LogUtil.e("点击的，pic_file--", mGrid_list_pic.get(position));
				// Only the last cell can be "+". With 3 photos plus ADD (size 4), tapping position
				// 3 opens the picker. With 9 photos and no ADD (size 9), the last cell is a photo
				// and opens the preview.
				if ((position + 1) == mGrid_list_pic.size()) {// 判断是否展示“+pic”
					if (mGrid_list_pic.size() < maxImageCount + 1) {
						if (mGrid_list_pic.get(position).contains(ADD)) {
							mCount_total = maxImageCount;
							openSelectPhone();
						} else {
							goToShowimageViewpager(1, position);
						}
					} else {
						// 浏览大图
						goToShowimageViewpager(1, position);
					}
				} else {
					// 浏览大图
					goToShowimageViewpager(1, position);
				}
			}
		});
	}

	// 打开view选择器
	void openSelectPhone() {
		// Hides the soft keyboard for edit_content before showing the picture-source popup.
		SystemUtil.goneKey(TeacherAddDynamicActivity.this, edit_content);
		mPopupWindow_ChoosePicture.showAtLocation((View) 
				findViewById(R.id.main), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 点击大图浏览
	 */
	private void goToShowimageViewpager(int type, int position) {
		switch (type) {
		case 1:
			mType_pop = 1;
			ArrayList<String> _listArrayList = new ArrayList<String>();
			// The preview gets a copy without the ADD marker. Because ADD only sits last, removing
			// the final element drops it, and position still indexes the right photo.
			_listArrayList.addAll(mGrid_list_pic);
			// 如果列表包含字符串 ADD
			if (_listArrayList.contains(ADD)) {
				_listArrayList.remove(_listArrayList.size() - 1);
			}
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this,
					_listArrayList, position, 2);
			mPopupWindow_Image_Scan.setOnpopcompositionScanListener(this);
			mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main),
					Gravity.NO_GRAVITY, 0,
					UnitUtils.getStatusBarHeight(TeacherAddDynamicActivity.this));
			break;
		case 2:
			mType_pop = 2;
			ArrayList<String> _listArrayList2 = new ArrayList<String>();
			// Previews the single image path in mComposiYaoqiustr.
			_listArrayList2.add(mComposiYaoqiustr);

			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this,
					_listArrayList2, position, 1);
			mPopupWindow_Image_Scan.setOnpopcompositionScanListener(this);
			mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main),
					Gravity.NO_GRAVITY, 0,
					UnitUtils.getStatusBarHeight(TeacherAddDynamicActivity.this));
			break;
		case 3:
			mType_pop = 3;
			ArrayList<Integer> _listArrayList3 = new ArrayList<Integer>();
			// Previews a drawable resource id instead of a path, through the other
			// PopupWindow_Image_Scan constructor.
			_listArrayList3.add(R.drawable.em_empty_photo);
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(this,
					_listArrayList3, 1);
			mPopupWindow_Image_Scan.setOnpopcompositionScanListener(this);
			mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main),
					Gravity.NO_GRAVITY, 0,
					UnitUtils.getStatusBarHeight(TeacherAddDynamicActivity.this));
			break;
		default:
			break;
		}
	}

	@Override
	public void onReultList(ArrayList<String> list) {
		// Receives what remains in the preview after the user is done. In grid mode the list is
		// rebuilt from it, and an empty result resets the grid to [ADD].
		if (list.size() != 0) {
			LogUtil.e("lipengyun---", "list.size() " + list.size());
			if (mType_pop == 2) {
				mComposiYaoqiustr = list.get(0);
			} else if (mType_pop == 1) {
				LogUtil.e("lipengyun---", "list.size() " + list.size());
				mGrid_list_pic.clear();
				mGrid_list_pic.addAll(list);
				// ADD comes back unless the returned list has exactly maxImageCount photos: 4
				// photos give [p1..p4, ADD], 9 photos give 9 entries.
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

	/**
	 * 从本地选择图片后获取到的所选的图片的list集合
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.e("lipengyun---", "onNewIntent%%%%%%%%%");
		// Gallery results arrive as extras: code 100 means success, and compositionType 1 means
		// photos for this grid.
		int code = intent.getIntExtra("code", -1);// 返回状态, 100返回成功
		int compositionType = intent.getIntExtra("compositionType", -1);
		if (code == 100) {// 获取到的资源
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");
			// Ignored unless the picker was opened from the "+" cell (mCount_total ==
			// maxImageCount).
			if (compositionType == 1 && mCount_total == maxImageCount) {
				boolean hasUpdate = false;
				ArrayList<String> mNewGrid = new ArrayList<String>();
				LogUtil.e("onNewIntent----pahtns_size---", paths.size() + "");
				// New paths not already in the grid are gathered first, so they appear in front;
				// the toast and stop only fire when the grid already held more than maxImageCount
				// entries before the merge.
				for (String path : paths) {
					if (!mGrid_list_pic.contains(path)) {
						if (mGrid_list_pic.size() > maxImageCount) {
							Utility.showToast(TeacherAddDynamicActivity.this,
									"最多可添加9张图片。");
							break;
						}
						mNewGrid.add(path);
						hasUpdate = true;
					}
				}
				// The old entries, ADD included, follow the new ones: [a, b, ADD] plus paths [c,
				// d] gives [c, d, a, b, ADD].
				for (String info : mGrid_list_pic) {
					mNewGrid.add(info);
				}
				mGrid_list_pic.clear();
				mGrid_list_pic.addAll(mNewGrid);
				// With 7 photos plus ADD and 2 new paths the list reaches 10, and dropping index 9
				// removes the ADD, leaving exactly 9 photos.
				if (mGrid_list_pic.size() == maxImageCount + 1) {
					mGrid_list_pic.remove(maxImageCount);
				}
				// The adapter is refreshed only when a new path was added; picking only duplicates
				// leaves the grid unchanged.
				if (hasUpdate) {
					mGridViewAdapter.setData(mGrid_list_pic);
					mGridViewAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 获取班级信息（初始）（包括班级名称、班级人数）等
	 */
	public void search() {
		// Loads the class list for the current user id and role; the result arrives in
		// onGetClassSubComplete.
		GetClassAsync task = new GetClassAsync(getSupportFragmentManager(),
				this, this);
		task.execute(new String[] { UnitUtils.getUserId(this),
				UnitUtils.getisTeacheroruser(this), "1", "1000000000", "1" });

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_submit:
			onSubmit();
			break;
		case R.id.linear_photo:
			choosePhoto();
			break;
		case R.id.back_iamge:
			this.finish();
			break;
		case R.id.right_iamge:
			Intent intent = new Intent(TeacherAddDynamicActivity.this,
					HistoryDynamicActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_choose_class:
			chooseClass();
		default:
			break;
		}
	}

	/**
	 * 发布
	 */
	public void onSubmit() {
		// Checks run in order: class chosen, text not empty, and text not made of exactly one
		// character from the symbol set.
		homeWorkContent = edit_content.getText().toString();
		if (MyTextUtils.isNullorEmpty(classId)) {
			showError("请选择班级");
		} else if (MyTextUtils.isNullorEmpty(homeWorkContent)) {
			showError("请编辑动态内容");
		} else if (Pattern.matches(
				"[`~@#$^&*+=|{}\\[\\]/~@#￥&*——+|{}]", homeWorkContent)) {
			// Pattern.matches must match the whole input, so "#" is rejected while "#a" passes
			// this check.
			showError("请编辑动态内容");
		} else {
			// Clears state from any earlier attempt so failure counting and file ids start fresh.
			failCount = 0;
			list_file_id.clear();

			mDialog.show(getSupportFragmentManager(), "ProgressDialog");
			// Submit stays disabled until onInfoAddSubComplete, or until the upload gives up after
			// three failures.
			findViewById(R.id.btn_submit).setEnabled(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// A size of 1 means the grid holds only ADD, so no photos are uploaded and the
					// post is sent with an empty id list. Otherwise the "+" marker is dropped from
					// the copy and the upload chain starts.
					if (null != mGrid_list_pic && mGrid_list_pic.size() != 1) {
						if (0 != mGrid_list_pic.size()
								&& mGrid_list_pic.size() != maxImageCount) {
							// This is a copy of the grid's list, so dropping the "+" entry here
							// and each uploaded head in onUpFileComplete leaves mGrid_list_pic
							// intact.
							mGrid_list_pic_up = new ArrayList<String>(mGrid_list_pic);
							if (mGrid_list_pic_up.get(mGrid_list_pic_up.size() - 1)
									.equals(ADD)) {
								mGrid_list_pic_up
										.remove(mGrid_list_pic_up.size() - 1);
							}
							uppic();
						} else if (mGrid_list_pic.size() == maxImageCount) {
							mGrid_list_pic_up = new ArrayList<String>(mGrid_list_pic);
							if (mGrid_list_pic_up.get(mGrid_list_pic_up.size() - 1)
									.equals(ADD)) {
								mGrid_list_pic_up
										.remove(mGrid_list_pic_up.size() - 1);
							}
							uppic();
						}
					} else {
						// Clears any encoded data left over from an earlier upload.
						file = "";
						upLoad();
					}

				}
			}, 500);

		}
	}

	String file = "";

	public void uppic() {
		// Always uploads the queue head: the image is prepared by ImageUtil2.getimage, encoded as
		// Base64, and sent with the "dynamic" tag and ".jpg" extension.
		File _file1 = ImageUtil2.getimage(mGrid_list_pic_up.get(0));
		try {
			file = Filetobase64.encodeBase64File(_file1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If encoding throws, the exception is printed and the task still starts with whatever
		// file currently holds.
		new UpFileAsync(getSupportFragmentManager(), TeacherAddDynamicActivity.this,
				this).execute(new String[] { file, "dynamic", ".jpg" });
	}

	// 上传
	public void upLoad() {
		// The role flag decides the last request value: role "1" sends "1", role "2" sends "0",
		// and any other role sends nothing.
		if (UnitUtils.getisTeacheroruser(this).equals("1")) {
			InfoAddAsync task1 = new InfoAddAsync(getSupportFragmentManager(),
					this, this, false);
			task1.execute(new String[] { UnitUtils.getUserId(this), classId, "1",
					"", homeWorkContent, MyTextUtils.listToString(list_file_id),
					"1" });
		} else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
			InfoAddAsync task2 = new InfoAddAsync(getSupportFragmentManager(),
					this, this, false);
			task2.execute(new String[] { UnitUtils.getUserId(this), classId, "1",
					"", homeWorkContent, MyTextUtils.listToString(list_file_id),
					"0" });
		}
	}

	/**
	 * 选择班级
	 */
	@SuppressLint("NewApi")
	public void chooseClass() {
		LogUtil.e("xuanxuan---", "控件宽" + findViewById(R.id.linear_choose_class).getWidth());
		// Matches the dropdown width to the class row it hangs under.
		mPopupWindow_ChooseClass.setWidth(findViewById(R.id.linear_choose_class).getWidth());
		mPopupWindow_ChooseClass.showAsDropDown(findViewById(R.id.linear_choose_class));
	}

	// 图片选择
	public void choosePhoto() {
		SystemUtil.goneKey(TeacherAddDynamicActivity.this, edit_content);
		mPopupWindow_ChoosePicture.showAtLocation((View) 
				findViewById(R.id.main), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 接口回调，选择图片来源：1本地图册，2拍照
	 */
	@Override
	public void OnItemClick(int type1, Object obj1, int type2, Object obj2) {
		// type1 selects the source: 1 opens the gallery screen, 2 the camera; the other arguments
		// are not used.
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

	// 本地图册
	private void localImage() {
		// The count_total, type and imageortext extras are passed through as set here; results
		// come back through onNewIntent.
		Intent intent = new Intent(this, PhotoWallActivity.class);
		intent.putExtra("count_total", mCount_total);
		intent.putExtra("type", 7);
		intent.putExtra("imageortext", 1);
		// count is the number of photos already chosen: grid size minus the "+" cell when picking
		// for the grid (3 photos plus ADD gives 3), or 0 for a single-image pick.
		if (mCount_total == 1) {
			intent.putExtra("count", 0);
		} else if (mCount_total == maxImageCount) {
			intent.putExtra("count", mGrid_list_pic.size() - 1);
		}
		startActivity(intent);
	}

	// 拍照保存路径
	private static Uri getOutputMediaFileUri() {
		// Photos go to a "cyvenor" folder under the public Pictures directory; null comes back if
		// that folder cannot be created.
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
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
		// The name is precise to the second, so two shots taken within the same second get the
		// same file name.
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg");
		return Uri.fromFile(mediaFile);

	}

	private void openCamera() {
		// create Intent to take a picture and return control to the calling
		// application
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Kept in a field because the camera writes to this location, and onActivityResult reads
		// the path from here rather than from the returned intent.
		fileUri = getOutputMediaFileUri(); // create a file to save the image
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
															// name
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 影像质量
		// start the image capture Intent
		startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
	}

	void showError(String str) {
		DialogUtils.showEnsure(TeacherAddDynamicActivity.this, str, null);
	}

	/**
	 * 接口回调，选择班级
	 * 
	 * @param classId
	 *            班级ID
	 * @param className
	 *            班级名称
	 */
	@Override
	public void OnClassClick(String classId, String className) {
		LogUtil.e("xuanxuan-------", "班级Id" + classId);
		LogUtil.e("xuanxuan-------", "班级名字" + className);
		// This is the only place classId is set; onSubmit checks it.
		this.classId = classId;
		text_choose_class.setText(className);
	}

	/**
	 * 图片文件上传
	 */
	@Override
	public void onUpFileComplete(int result, String errorinfo, FileInfo mFileInfo) {
		// On success the returned id is recorded, the head is dropped, and either the next photo
		// is sent or, once the queue is empty, the post goes out through upLoad.
		if (result == 0) {
			LogUtil.e("xuanxuan----", "文件id" + mFileInfo.getId());
			fileId = mFileInfo.getId();
			list_file_id.add(fileId);
			// Removing the head is what moves the chain forward; uppic always sends element 0.
			mGrid_list_pic_up.remove(0);
			if (mGrid_list_pic_up.size() == 0) {
				upLoad();
			} else {
				uppic();
			}
		} else {
			// failCount is reset only in onSubmit, so it counts failures across the whole
			// submission. One failure on photo 2 and two on photo 4 make three, and the attempt
			// stops.
			failCount++;
			if (failCount == 3) {
				mDialog.dismiss();
				showError(errorinfo);
				findViewById(R.id.btn_submit).setEnabled(true);
			} else {
				uppic();
			}
		}
	}

	/**
	 * 发布动态
	 */
	@Override
	public void onInfoAddSubComplete(int result, String errorinfo) {
		// On success errorinfo is shown as the message, and the screen closes only when that
		// dialog is confirmed.
		if (result == 0) {
			DialogUtils.showEnsure(TeacherAddDynamicActivity.this, errorinfo,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 发送事件
							TeacherAddDynamicActivity.this.finish();
							// MyEvent(3) is posted through EventBus after finish() for any
							// subscriber.
							EventBus.getDefault().post(new MyEvent(3));
						}
					});

		} else {
			showError(errorinfo);
		}
		// Runs whatever the result, so the progress dialog closes and submit works again.
		if (null != mDialog) {
			mDialog.dismiss();
		}
		findViewById(R.id.btn_submit).setEnabled(true);
	}

	/**
	 * 接口回调，查询班级列表
	 * 
	 * @param mClassData
	 *            班级列表
	 */
	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		// A null list with result 0 does nothing; a non-zero result shows the server message.
		if (result == 0) {
			if (null != mClassData) {
				if (mClassData.size() == 0) {
					// An empty first load means the user has no classes. The dialog sends them to
					// class management and closes this screen. Later empty pages only show a
					// toast.
					if (isFirstLoding) {
						DialogUtils
								.showEnsure(
										TeacherAddDynamicActivity.this,
										getResources().getString(
												R.string.erro_teacher_noclass),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												Intent intent = new Intent(
														TeacherAddDynamicActivity.this,
														TeacherClassManagementActivitynow.class);
												startActivity(intent);
												finish();
											}
										});
					} else {
						Toast.makeText(TeacherAddDynamicActivity.this,
								"没有更多数据了!", Toast.LENGTH_SHORT).show();
					}

				} else {
					// From here on an empty result counts as "no more data".
					isFirstLoding = false;

					// 修改分页加载的最后一个ID
					ClassData data = mClassData.get(mClassData.size() - 1);
					// Keeps the last class id of this page for paging.
					mLastPostID = data.getClassid();

					mMyClass = mClassData;
					mPopupWindow_ChooseClass.setData(mClassData);
				}

			}
		} else {
			showError(errorinfo);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---requestCode--", requestCode
				+ "############");
		LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---resultCode---", resultCode
				+ "############");

		// All results here are dropped unless the picker was opened from the "+" cell.
		if (mCount_total == maxImageCount) {
			if (requestCode == CAMERA_ACTIVITY_REQUEST) {
				if (resultCode == Activity.RESULT_OK) {
					// A cancelled capture is silent, and any other non-OK result shows a toast.
					String imagePath = fileUri != null ? fileUri.getPath() : null;

					if (null != imagePath) {
						// 添加到图片列表
						setPic(1, imagePath, null);
					}
				} else if (resultCode != Activity.RESULT_CANCELED) {
					Toast.makeText(this, "获取照片失败", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == LOCALIMAGE_ACTIVITY_REQUEST) {
				// 获取图片
				if (resultCode == Activity.RESULT_OK && null != data) {
					// Gallery results for this request code come under the "phone_pic" extra.
					ArrayList<String> imagelist = data
							.getStringArrayListExtra("phone_pic");

					setPic(2, null, imagelist);

				} else if (resultCode != Activity.RESULT_CANCELED) {
					Toast.makeText(this, "获取照片失败", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == FRIEDNIMAGEVIEWPAGERACTIVITY) {
				// A null intent becomes an empty list, which setPic type 3 turns into a grid
				// holding only ADD.
				ArrayList<String> imagelist = new ArrayList<String>();
				if (null != data) {
					imagelist = data.getStringArrayListExtra("pic");
				}

				setPic(3, null, imagelist);
			}

		}

		// Called for every request, handled or not.
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void setPic(int type, String file, ArrayList<String> pic_list) {
		// Types 1 and 2 put new paths in front of the current entries. Type 3 replaces the grid
		// with the returned list.
		List<String> newLIst = new ArrayList<String>();
		if (type != 3) {
			if (type == 1) {
				LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---file--", file
						+ "############");
				newLIst.add(file);
			} else if (type == 2) {
				newLIst.addAll(pic_list);
			}
			for (String info : mGrid_list_pic) {
				newLIst.add(info);
			}

			mGrid_list_pic.clear();
			mGrid_list_pic.addAll(newLIst);
			// Trims back to the limit: 8 photos plus ADD plus one camera shot gives 10 entries,
			// and dropping index 9 removes the ADD.
			if (mGrid_list_pic.size() == (maxImageCount + 1)) {
				mGrid_list_pic.remove(maxImageCount);
			}
		} else {
			// Type 3 rebuilds as in onReultList: ADD follows unless exactly maxImageCount photos
			// came back.
			mGrid_list_pic.clear();
			if (null != pic_list) {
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
		// Returns true only when an open preview took the back action via backData; otherwise the
		// caller handles back.
		if (mPopupWindow_Image_Scan != null && mPopupWindow_Image_Scan.isShowing()) {
			mPopupWindow_Image_Scan.backData();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open preview first and only finishes the activity when none is
			// showing; the key is consumed either way.
			if (mPopupWindow_Image_Scan != null && mPopupWindow_Image_Scan.isShowing()) {
				LogUtil.e("xuanxuan---", "*******************");
				mPopupWindow_Image_Scan.dismiss();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
