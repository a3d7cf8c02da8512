/*
 * Shows one user's dynamic feed in a pull-to-refresh list below a profile header, and lets the
 * user replace the cover picture. getIntent packs the user id, name, cover and logo values into
 * extras, and the header, search and paging all read them back from the launching Intent. Paging
 * works the same way as in the collect list: PeronalDynamicListAsync reports to
 * onPeronalDynamicListSubComplete, which replaces the data for page 1 and appends it otherwise.
 * For a new cover, a gallery pick or camera shot arrives in onActivityResult, which stores the
 * file path in picture. A handler message then saves that path to the "picturecut" preferences and
 * opens CutDynamicPictureActivity.
 */
package com.cyvenor.teacher.ui.me.collect;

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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.PersonalDynamicAdapter;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePicture;
import com.cyvenor.teacher.task.PeronalDynamicListAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.school.CutDynamicPictureActivity;
import com.cyvenor.teacher.ui.school.NotificationDetailActivity;
import com.cyvenor.teacher.ui.school.SystemNotificationDeatail;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PersonalDynamicActivity extends FragmentActivity
		implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,PeronalDynamicListAsync.OnPeronalDynamicListSubListener {

	PullToRefreshListView mListview;
	//请求错误
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;

	/**
	 * Stays true until a non-empty page arrives. It decides whether an empty result shows the
	 * no-data panel or a toast, and whether a failure shows the error panel.
	 */
	private boolean isFirstLoding = true;
	private String mLastPostID;
	
	String mPageSize = "20";
	PersonalDynamicAdapter mAdapter;
	private TextView mTitle_text;
	ImageView mTopBg_image;
	DisplayImageOptions mUseroptions;
	private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture;

	private final String mPageName = "DynamicListActivity";
	private List<Homework> mHomework = new ArrayList<Homework>();


	/**
	 * Builds the launch Intent. Every value the screen displays or requests comes from these five
	 * extras, so a caller that leaves one out gets null from getStringExtra where it is read.
	 */
	public static Intent getIntent(Context mContext, String userId,
			String userName, String coverImage, String logoType, String logo) {
		Intent mIntent = new Intent(mContext, PersonalDynamicActivity.class);
		mIntent.putExtra("userId", userId);
		mIntent.putExtra("userName", userName);
		mIntent.putExtra("coverImage", coverImage);
		mIntent.putExtra("logoType", logoType);
		mIntent.putExtra("logo",logo);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fileUri is restored here because the activity can be recreated while the camera app is
		// in front. onActivityResult needs that path to find the captured photo.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		setContentView(R.layout.activity_personal_dynamic);
		MasterApplication.getInstance().addActivity(this);

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this); // 统计时长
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
		// Saves the camera target path so the result can still be found after a recreation.
		// onCreate reads it back.
		outState.putParcelable("fileUri", fileUri);
	}

	private void initView() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText("个人发现");

		findViewById(R.id.back_iamge).setOnClickListener(this);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search(true);

			}
		});

		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		mListview = (PullToRefreshListView) findViewById(R.id.listview);

		mListview.setMode(PullToRefreshBase.Mode.BOTH);//可以上拉，同时也可以下拉
		// The header is added to the inner ListView before the adapter is set. Clicked positions
		// are therefore offset by the header views.
		ListView _list = mListview.getRefreshableView();
		_list.addHeaderView(getheadView());
		mListview.setOnRefreshListener(this);

		mAdapter = new PersonalDynamicAdapter(getSupportFragmentManager(), this);
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.e("sampleuser--动态点击---", position+"");
				// 跳过刷新头和列表头
				if(position > 1 && mAdapter.getCount() > 0){
	 				Homework myComposition = (Homework) mAdapter.getItem(position - 2);
					// Type "8" and type "9" each open their own screen. Every other type opens
					// NotificationDetailActivity with its info id, its class id and the value 3.
					if(myComposition.getType().equals("8")){
						Intent intent = SystemNotificationDeatail
								.getIntent(PersonalDynamicActivity.this,
										myComposition.getInfoid());
						startActivity(intent);
					}else if(myComposition.getType().equals("9")){
						Intent intent = WebViewActivity
								.getIntent(PersonalDynamicActivity.this,
										myComposition.getUrl(), "", 1, myComposition.getInfologo());
						startActivity(intent);
					}else{
						Intent intent = NotificationDetailActivity
								.getIntent(PersonalDynamicActivity.this,
										myComposition.getInfoid(),
										myComposition.getClassid(), 3);
						startActivity(intent);
					}
				}

			}
		});

		search(true);
	}

	public void search(boolean isNew) {

		if(isNew){
			isFirstLoding = true;
			mLastPostID = "0";
		}

		// The second argument is fixed at "1" and the third is the page, so this always loads page
		// 1 for the userId extra.
		new PeronalDynamicListAsync(getSupportFragmentManager(), this,
				this, !mListview.isRefreshing()).execute(getIntent()
						.getStringExtra("userId"), "1", "1",
				mPageSize );
	}

	private View getheadView(){
		// The header view is inflated without a parent. The CircleImageView and the cover image
		// both get this activity as their click listener.
		View view = LayoutInflater.from(this).inflate(R.layout.friends_circle_head, null);
		CircleImageView header = (CircleImageView) view.findViewById(R.id.siv_img);
		header.setOnClickListener(this);
		mTopBg_image = (ImageView) view.findViewById(R.id.iv_mtopimg);
		mTopBg_image.setOnClickListener(this);
		// Runs after mTopBg_image is assigned, so the null check in setDynamicPic passes on this
		// first load.
		setDynamicPic();
		TextView username = (TextView) view.findViewById(R.id.siv_nick);
		TextView mUsername_logo = (TextView) view.findViewById(R.id.user_name_text);
		username.setText(getIntent().getStringExtra("userName"));

		mUseroptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_img)
				.showImageForEmptyUri(R.drawable.user_img).cacheInMemory()
				.cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(
				"http://files.example/"+ getIntent().getStringExtra("logo"),
				header, mUseroptions);
		// A text logo appears only when logoType is "0". It shows the last two characters of the
		// name, so a three-character name shows characters 2 and 3. Shorter names are shown whole,
		// and any other logoType leaves the logo text empty.
		if (!MyTextUtils.isNullorEmpty(getIntent().getStringExtra("logoType")) && getIntent().getStringExtra("logoType").equals("0")) {
			if (!MyTextUtils.isNullorEmpty(getIntent().getStringExtra("userName")) && getIntent().getStringExtra("userName").length() >= 2) {
				mUsername_logo.setText(getIntent().getStringExtra("userName").substring(getIntent().getStringExtra("userName").length()-2));
			}else {
				mUsername_logo.setText(getIntent().getStringExtra("userName"));
			}
		}else {
			mUsername_logo.setText("");
		}
		return  view;
	}

	void setDynamicPic(){
		// Guarded because onActivityResult can also call this. Both the placeholder and the
		// empty-URI image use m_top_img, and the image id comes from the coverImage extra.
		if (null != mTopBg_image) {
			DisplayImageOptions mUseroptions_pic = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.m_top_img)
					.showImageForEmptyUri(R.drawable.m_top_img).cacheInMemory()
					.cacheOnDisc().build();
			LogUtil.e("---000000******", "http://files.example/images.aspx?fileid="+getIntent()
					.getStringExtra("coverImage"));
			ImageLoader.getInstance().displayImage(
					"http://files.example/images.aspx?fileid="+getIntent()
					.getStringExtra("coverImage"), mTopBg_image, mUseroptions_pic);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {


		// Reloading happens only when no status panel is visible. Otherwise onRefreshComplete must
		// end the gesture, or the header stays in its refreshing state.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (!isGetData()) {
			int pageIndex;
			int currentCount = mAdapter.getCount();
			// Computes the next page from the rows in the adapter, which excludes the header view.
			// For example, 20 rows gives page 20/20+1 = 2, which is passed as the third task
			// argument.
			if (currentCount % 20 == 0) {
				pageIndex = currentCount / 20 + 1;
			} else {
				pageIndex = currentCount / 20 + 2;
			}

			new PeronalDynamicListAsync(getSupportFragmentManager(), this,
					this, !mListview.isRefreshing()).execute(getIntent()
							.getStringExtra("userId"), "1", pageIndex + "",
					mPageSize);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * 错误、无数据或加载提示显示时返回true
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}

	void showError(String errorMessage) {
		DialogUtils.showEnsure(this, errorMessage,null);
	}

	@Override
	public void onPeronalDynamicListSubComplete(int result,
			String errorinfo, ArrayList<Homework> mHomeWorkData, String PageIndex) {
		// A result of 0 means success. All three panels are cleared before deciding whether the
		// no-data panel comes back.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					// An empty first load clears the adapter and shows the no-data panel. An empty
					// later page only shows a toast.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
						.show();
					}
				} else {
					isFirstLoding = false;
					Homework homework = mHomeWorkData.get(mHomeWorkData.size()
							- 1);
					mLastPostID = homework.getInfoid();

					// Page "1" replaces the rows and any other page is appended to them, so a
					// pull-down reload does not repeat old rows.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		} else {
			// A failure after rows have loaded leaves them visible and only shows the dialog. The
			// error panel, which retries on tap, is shown only on the first load.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}

		if (this != null && mListview != null) {
			// 得调用这个才能完成刷新, 晕...
			mListview.onRefreshComplete();
		}
	}

	public void choosePhoto() {

		// Anchors the popup at the bottom centre of the R.id.main view.
		mPopupWindow_ChoosePicture.showAtLocation((View) findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private static final int CAMERA_ACTIVITY_REQUEST = 1;
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;

	/**
	 * Type 1 opens the gallery picker and type 2 opens the camera. The remaining parameters are
	 * not read.
	 */
	public void OnItemClick(int type, Object obj, int requsetCode, Object obj2) {
		switch (type) {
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

	/**
	 * Returns null if the Pictures/cyvenor folder is missing and cannot be created. Otherwise it
	 * returns a file URI named IMG_ followed by the yyyyMMdd_HHmmss time and .jpg, so names are
	 * unique only to the second.
	 */
	private static Uri getOutputMediaFileUri() {
		//创建一个保存文件的文件夹
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  
				"cyvenor");
		//如果没有文件夹的话创建一个文件夹
		if (!mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				return null;
			}
		}

		//创建一个文件名称 使用时间作为文件名称
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
				"IMG_"+ timeStamp + ".jpg"); //"IMG_"+ timeStamp 这个是用时间给文件命名，防止重名

		return Uri.fromFile(mediaFile);
	}

	private void localImage() {
		Intent getImage = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getImage, LOCALIMAGE_ACTIVITY_REQUEST);
	}

	private Uri fileUri;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For a camera request, the photo was written to fileUri, which openCamera set. If that
		// was null because the folder could not be made, getPath throws, and the catch shows the
		// SD card toast.
		if (requestCode == CAMERA_ACTIVITY_REQUEST) {
			if (resultCode == RESULT_OK) {
				try {
					picture = fileUri.getPath();
					Message message = handler.obtainMessage();
					message.what = 2;
					message.sendToTarget();
				} catch (Exception ex) {
					Toast.makeText(this, "请插入SD卡",Toast.LENGTH_LONG).show();
				}

			} else {
				if (resultCode == RESULT_CANCELED) {

				} else {
					DialogUtils.showEnsure(this, "获取照片失败！", null);
				}
			}

		} else if (requestCode == LOCALIMAGE_ACTIVITY_REQUEST) {
			// For a gallery request, the chosen content URI is resolved to a file path by reading
			// the MediaStore DATA column from the first cursor row.
			if (resultCode == RESULT_OK && null != data) {
				// 获取图片路径
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (null != cursor) {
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
					cursor.close();
				}
			} else if (resultCode == RESULT_CANCELED) {

			} else {
				DialogUtils.showEnsure(this, "获取照片失败！", null);
			}

		}else{
			// Any other request code only reloads the cover image from the coverImage extra.
			setDynamicPic();
		}

	}

	// 保存选中图片路径并打开剪切页面
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				SharedPreferences sharePreferences = getSharedPreferences("picturecut", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharePreferences.edit();
				editor.putString("cut1", picture);
				editor.commit();
				Intent intent = new Intent(PersonalDynamicActivity.this, CutDynamicPictureActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	private void openCamera() {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		//创建一个保存照片的文件的Uri
		fileUri = getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
		intent.putExtra("android.intent.extra.videoQuality", 1);
		startActivityForResult(intent,
				CAMERA_ACTIVITY_REQUEST);
	}
	
	/**
	 * Holds the last chosen image path, shared between onActivityResult, which sets it, and the
	 * handler, which reads it.
	 */
	private String picture = null;
}
