/*
 * Hosts the "ask" screen as three ViewPager tabs, for waiting, resolved and overdue questions.
 * Each tab has a header image and text whose selected state marks the active tab. The top-right
 * button opens AddAskActivity. EventBus events 9 and 10 make the first two tabs reload. Back first
 * closes an open image preview in the current tab's adapter before finishing. A picture chooser
 * can return a gallery image or a camera photo, whose path lands in picture. The file Uri is kept
 * across recreation so a camera result can still be read.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ViewPagerFragmentAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePicture;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UserAskActivity extends FragmentActivity implements View.OnClickListener,PopupWindow_ChoosePicture.OnImageTypeClickListener{
	ImageView mWait_image;
	ImageView mAdopt_image;
	ImageView mOverdue_image;
	TextView mWait_text;
	TextView mAdopt_text;
	TextView mOverdue_text;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private final String mPageName = "UserAskActivity1";
	private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture;
	UserWaitForAskFragment mUserAllQuestionFragment;
	UserResolvedQuestionFragment mUserResolvedQuestionFragment;
	UserOverdueQuestionFragment mUserOverdueQuestionFragment;
	private ViewPager mPager = null;
	/**
	 * Filled in setupPager in a fixed order: 0 waiting, 1 resolved, 2 overdue. The event handler
	 * casts entries by position, so the order must not change.
	 */
	private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * File path of the last chosen or captured image, set in onActivityResult.
	 */
	private String picture = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera output Uri so that, if the activity was recreated while the
			// camera app ran, the result can still be read.
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		setContentView(R.layout.ask_user_layout);
		init();
		try {
			// Registered for the whole life of the activity and unregistered in onDestroy, so
			// events reach onEventMainThread only while it exists.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * EventBus calls this on the main thread for each posted MyEvent. Only types 9 and 10 do
	 * anything, and both refresh the waiting and resolved tabs the same way.
	 */
	public void onEventMainThread(MyEvent event) {
		LogUtil.e("刷新、、、、、、、、、、、、、、、、、",event.getType()+"");
		switch (event.getType()) {
		case 9:
			UserWaitForAskFragment mUserAllQuestionFragment = (UserWaitForAskFragment) listFragment.get(0);
			UserResolvedQuestionFragment mUserResolvedQuestionFragment = (UserResolvedQuestionFragment) listFragment.get(1);
			// If a tab shows its no-data panel, refresh() is called directly. Otherwise the list
			// is put into its refreshing state.
			if(mUserAllQuestionFragment.linear_noData.getVisibility() == View.VISIBLE){
				mUserAllQuestionFragment.refresh();
			}else{
				mUserAllQuestionFragment.mListview.setRefreshing(true);
			}
			if(mUserResolvedQuestionFragment.linear_noData.getVisibility() == View.VISIBLE){
				mUserResolvedQuestionFragment.refresh();
			}else{
				mUserResolvedQuestionFragment.mListview.setRefreshing(true);
			}
			break;
		// Does exactly what case 9 does.
		case 10:
			UserWaitForAskFragment mUserAllQuestionFragment2 = (UserWaitForAskFragment) listFragment.get(0);
			UserResolvedQuestionFragment mUserResolvedQuestionFragment2 = (UserResolvedQuestionFragment) listFragment.get(1);
			if(mUserAllQuestionFragment2.linear_noData.getVisibility() == View.VISIBLE){
				mUserAllQuestionFragment2.refresh();
			}else{
				mUserAllQuestionFragment2.mListview.setRefreshing(true);
			}
			if(mUserResolvedQuestionFragment2.linear_noData.getVisibility() == View.VISIBLE){
				mUserResolvedQuestionFragment2.refresh();
			}else{
				mUserResolvedQuestionFragment2.mListview.setRefreshing(true);
			}
			break;
		default:
			break;
		}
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera Uri, which onCreate reads back.
		outState.putParcelable("fileUri", fileUri);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void init(){
		((TextView)findViewById(R.id.title_text)).setText("问一问");
		// The popup reports its picks back through OnItemClick on this activity.
		mPopupWindow_ChoosePicture = new PopupWindow_ChoosePicture(this, this);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		ImageView _right_image = (ImageView) findViewById(R.id.right_iamge);
		_right_image.setImageResource(R.drawable.add);
		_right_image.setVisibility(View.VISIBLE);
		_right_image.setOnClickListener(this);
		mWait_image = (ImageView) findViewById(R.id.m_wait_image);
		mAdopt_image = (ImageView) findViewById(R.id.m_adopt_image);
		mOverdue_image = (ImageView) findViewById(R.id.m_overdue_image);
		mWait_text = (TextView) findViewById(R.id.m_wait_text);
		mAdopt_text = (TextView) findViewById(R.id.m_adopt_text);
		mOverdue_text = (TextView) findViewById(R.id.m_overdue_text);
		// Each tab header carries its page index, and tapping one jumps the pager to that index.
		findViewById(R.id.linear_wait).setOnClickListener(new MyOnClickListener(0));
		findViewById(R.id.linear_adopt).setOnClickListener(new MyOnClickListener(1));
		findViewById(R.id.linear_overdue).setOnClickListener(new MyOnClickListener(2));
		
		mPager = (ViewPager) findViewById(R.id.viewpager);
		setupPager();
	}
	
	private void setupPager() {
		mUserAllQuestionFragment =  new UserWaitForAskFragment();
		mUserResolvedQuestionFragment =  new UserResolvedQuestionFragment();
		mUserOverdueQuestionFragment = new UserOverdueQuestionFragment();
		listFragment.add(mUserAllQuestionFragment);
		listFragment.add(mUserResolvedQuestionFragment);
		listFragment.add(mUserOverdueQuestionFragment);
		// A limit of 3 keeps every page's fragment and views alive. The event and back handlers
		// reach straight into each fragment's list, panels and adapter, so those must exist.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), listFragment));
		// Opens on the waiting tab without animation, and its header is highlighted to match.
		mPager.setCurrentItem(0,false);
		setWaitTextColors();
	}
	
    /**
     * Maps a tab index to its header highlight. Indexes other than 0 to 2 change nothing.
     */
    private void setSearchData(int index) {
	    switch(index){
	    case 0:
	    	setWaitTextColors();
			break;
		case 1:
			setAdoptColors();
			break;
		case 2:
			setOverdueColors();
			break;
    	}
	}
    
    /**
     * Marks the waiting header's image and text as selected and clears the other two. The selected
     * state is what highlights a header.
     */
    private void setWaitTextColors(){
    	mWait_image.setSelected(true);
    	mWait_text.setSelected(true);
    	mAdopt_image.setSelected(false);
    	mAdopt_text.setSelected(false);
    	mOverdue_image.setSelected(false);
    	mOverdue_text.setSelected(false);
    }
    
    private void setAdoptColors(){
    	mAdopt_image.setSelected(true);
    	mAdopt_text.setSelected(true);
    	mWait_image.setSelected(false);
    	mWait_text.setSelected(false);
    	mOverdue_image.setSelected(false);
    	mOverdue_text.setSelected(false);
    }
    
    private void setOverdueColors(){
    	mOverdue_image.setSelected(true);
    	mOverdue_text.setSelected(true);
    	mAdopt_image.setSelected(false);
    	mAdopt_text.setSelected(false);
    	mWait_image.setSelected(false);
    	mWait_text.setSelected(false);
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_iamge:
				finish();
				break;
			case R.id.right_iamge:
				// Starts AddAskActivity without asking for a result. Any list refresh afterwards
				// comes through the EventBus events.
				Intent intent = new Intent(this, AddAskActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void OnItemClick(int type, Object obj, int type2, Object obj2) {
		switch (type) {
		case 1:
			localImage();
			break;
		case 2:
			openCamera();
			break;
		}
	}
	
	/**
	 * 获取本地图片
	 */
	private void localImage(){
		// Opens the gallery picker. The result arrives in onActivityResult under
		// LOCALIMAGE_ACTIVITY_REQUEST.
		Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getImage, LOCALIMAGE_ACTIVITY_REQUEST);
	}
	
	/**
	 * Where the camera is told to write its photo. It is set before the camera starts and read
	 * when the result comes back.
	 */
	private Uri fileUri;
	private static final int CAMERA_ACTIVITY_REQUEST = 1;
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;
	/**
	 * 打开摄像机
	 */
	private void openCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo to this file, so the result Intent is not used
		// for camera requests.
		fileUri = getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent,CAMERA_ACTIVITY_REQUEST);
	}
	
	/**
	 * Builds a Uri for a new JPEG in the public Pictures directory under "cyvenor", making the
	 * directory if needed. It returns null if the directory cannot be created.
	 */
	private static Uri getOutputMediaFileUri() {
			Uri mPicUrl = null;
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cyvenor");
			File mediaFile;
			// Create the storage directory if it does not exist
	        if (!mediaStorageDir.exists()){
	            if (! mediaStorageDir.mkdirs()){
	                return null;
	            }
	        }
			// 创建文件名
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
			// The file is named IMG_ followed by a yyyyMMdd_HHmmss timestamp. Only the name is
			// built here, and the camera creates the file.
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
        			+ "IMG_" + timeStamp + ".jpg");
			mPicUrl = Uri.fromFile(mediaFile);
			return mPicUrl;
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == CAMERA_ACTIVITY_REQUEST){
			if(resultCode == RESULT_OK){
				try {
					// Takes the path from the saved Uri. If fileUri is null, getPath throws, and
					// the catch shows the insert-SD-card toast.
					picture = fileUri.getPath();
					Message message = handler.obtainMessage();
					message.what = 2;
					message.sendToTarget();
				} catch (Exception e)
				{
					Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
				}
			}else if(resultCode == RESULT_CANCELED){
			}else{
				// A result that is neither OK nor cancelled gets an error dialog. A cancel is
				// ignored quietly.
				DialogUtils.showEnsure(this,"获取照片失败！", null);
			}
		}else if(requestCode == LOCALIMAGE_ACTIVITY_REQUEST){
			if(resultCode == RESULT_OK&&data!=null){
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Turns the picked content Uri into a file path by reading the MediaStore DATA
				// column of the first row.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if(cursor!=null){
					try {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picture = cursor.getString(columnIndex);
						Message message = handler.obtainMessage();
						message.what = 2;
						message.sendToTarget();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// Closed whether or not reading the row threw, because the exception is caught
					// inside the try.
					cursor.close();
				}
			}else if(resultCode == RESULT_CANCELED){
			}else{
				DialogUtils.showEnsure(this,"获取照片失败！", null);
			}
		}
	}

	/**
	 * Created on the main thread during field setup, so the what=2 messages posted from
	 * onActivityResult are handled on that thread.
	 */
	private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
				
				default:
					break;
			 }
		}
	};
	
	@Override
	public void onBackPressed() {
		// On the current tab, an open image preview in that fragment's adapter is closed first.
		// Only when none is open does back finish the activity.
		if(mPager.getCurrentItem() == 0){
			if(mUserAllQuestionFragment.mAdapter.mPopupWindow_Image_Scan != null && mUserAllQuestionFragment.mAdapter.mPopupWindow_Image_Scan.isShowing()){
				mUserAllQuestionFragment.mAdapter.mPopupWindow_Image_Scan.dismiss();
			}else{
				finish();
			}
		}else if(mPager.getCurrentItem() == 1){
			if(mUserResolvedQuestionFragment.mAdapter.mPopupWindow_Image_Scan != null && mUserResolvedQuestionFragment.mAdapter.mPopupWindow_Image_Scan.isShowing()){
				mUserResolvedQuestionFragment.mAdapter.mPopupWindow_Image_Scan.dismiss();
			}else{
				finish();
			}
		}else if(mPager.getCurrentItem() == 2){
			if(mUserOverdueQuestionFragment.mAdapter.mPopupWindow_Image_Scan != null && mUserOverdueQuestionFragment.mAdapter.mPopupWindow_Image_Scan.isShowing()){
				mUserOverdueQuestionFragment.mAdapter.mPopupWindow_Image_Scan.dismiss();
			}else{
				finish();
			}
		}
	}

	/**
	 * Click handler for a tab header that remembers which page index it belongs to.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int position) {
			index = position;
		}
		@Override
		public void onClick(View v) {
			// Jumps without animation and then highlights the matching header.
			mPager.setCurrentItem(index,false);
			setSearchData(index);
		}
	}
	
}
