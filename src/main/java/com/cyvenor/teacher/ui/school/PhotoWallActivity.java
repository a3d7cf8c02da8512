/*
 * Lets the user pick several images from the device's media store and hands their paths back to
 * the screen that opened it. onCreate reads the limits and the caller type from the intent, builds
 * the grid, then starts LoadImageTask. That task fills mImagePathList in place and resets the
 * adapter's selection. Tapping "完成" turns the adapter's selection map into paths, and backToCaller
 * reopens the caller on top of the stack with them.
 */
package com.cyvenor.teacher.ui.school;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.PhotoWallAdapter;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.school.ask.UserAddAskActivity;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地相册：从手机图片中选择多张。
 * 调用方传入 count_total（最多可选张数）、count（已经选了的张数）、type（调用方：5发送通知，
 * 6布置作业，7发布动态，8提问）、imageortext（返回时作为 compositionType）。
 * 点"完成"后用 CLEAR_TOP|SINGLE_TOP 回到调用方页面，调用方在 onNewIntent 里读取
 * code=100、compositionType、paths（图片路径列表）。
 */
public class PhotoWallActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Page name given to MobclickAgent; onResume and onPause must pass the same string so each
	 * page start is paired with its end.
	 */
	private final String mPageName = "PhotoWallActivity";

	/** 返回给调用方的状态：选择成功 */
	public static final int CODE_SUCCESS = 100;

	private GridView mPhotoWall;
	private PhotoWallAdapter mAdapter;
	/**
	 * Refilled in place by onPostExecute and never reassigned, so this instance stays the one
	 * handed to PhotoWallAdapter in initView; selection-map positions index into it.
	 */
	private ArrayList<String> mImagePathList = new ArrayList<String>();
	private LinearLayout linear_noData, linear_loading;

	/**
	 * The four fields below come from intent extras in onCreate; mType picks the return target in
	 * backToCaller.
	 */
	int mCount_total;
	int mCount;
	int mType;
	int mImageortext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		MasterApplication.getInstance().addActivity(this);
		// Defaults when an extra is absent: limit 9, none chosen yet, type 0, compositionType 1. A
		// type of 0 matches no caller, so "完成" then only closes the page.
		mCount_total = getIntent().getIntExtra("count_total", 9);
		mCount = getIntent().getIntExtra("count", 0);
		mType = getIntent().getIntExtra("type", 0);
		mImageortext = getIntent().getIntExtra("imageortext", 1);
		LogUtil.e("PhotoWallActivity--count_total--count--type--", mCount_total + "--" + mCount + "--" + mType);
		initView();
		// Started after initView because onPreExecute shows linear_loading and onPostExecute
		// refreshes mAdapter, both set up there.
		new LoadImageTask().execute();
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

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("选择图片");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		TextView _right_text = (TextView) findViewById(R.id.right_text);
		_right_text.setText("完成");
		_right_text.setVisibility(View.VISIBLE);
		_right_text.setOnClickListener(this);

		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
		mAdapter = new PhotoWallAdapter(this, mImagePathList, mCount, mCount_total);
		mPhotoWall.setAdapter(mAdapter);
		// 点图片等于点它的勾选框，张数限制由适配器处理
		mPhotoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the item's own checkbox; an item view without that checkbox ignores the
				// tap.
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.photo_wall_item_cb);
				if (checkBox != null) {
					checkBox.setChecked(!checkBox.isChecked());
				}
			}
		});
	}

	/**
	 * 读取手机里的图片路径，最新的在前
	 */
	private class LoadImageTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			linear_loading.setVisibility(View.VISIBLE);
			linear_noData.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> list = new ArrayList<String>();
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA },
						null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Column 0 is DATA, since the projection holds only that column.
						String path = cursor.getString(0);
						if (path != null && new File(path).exists()) {
							list.add(path);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			linear_loading.setVisibility(View.GONE);
			// The list is replaced before the selection is cleared, because selections are keyed
			// by position. A stale entry would point at a different image after the reload.
			mImagePathList.clear();
			mImagePathList.addAll(result);
			mAdapter.clearSelectionMap();
			mAdapter.notifyDataSetChanged();
			// The loading view is already hidden, so an empty result leaves only the no-data view
			// showing.
			if (mImagePathList.size() == 0) {
				linear_noData.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.right_text:
			ArrayList<String> paths = getSelectImagePaths();
			// With nothing picked, the page stays open and only a toast is shown.
			if (paths.size() == 0) {
				Utility.showToast(this, "请至少选择一张图片");
				return;
			}
			backToCaller(paths);
			break;
		default:
			break;
		}
	}

	/**
	 * 勾选了的图片路径
	 */
	private ArrayList<String> getSelectImagePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		SparseBooleanArray map = mAdapter.getSelectionMap();
		// Walks list positions in order, so paths keep the newest-first order, not tap order.
		// Unset keys read as false. Example: positions 0 and 3 checked gives [list[0], list[3]].
		for (int i = 0; i < mImagePathList.size(); i++) {
			if (map.get(i)) {
				paths.add(mImagePathList.get(i));
			}
		}
		return paths;
	}

	/**
	 * 回到打开相册的页面，选中的图片在它的 onNewIntent 里取
	 */
	private void backToCaller(ArrayList<String> paths) {
		Class<?> caller;
		// Maps the caller type to its activity; any other value finishes without delivering a
		// result.
		switch (mType) {
		case 5:
			caller = TeacherSendNotificationActivity.class;
			break;
		case 6:
			caller = TeacherAssignHomeworkActivity.class;
			break;
		case 7:
			caller = TeacherAddDynamicActivity.class;
			break;
		case 8:
			caller = UserAddAskActivity.class;
			break;
		default:
			finish();
			return;
		}
		Intent intent = new Intent(this, caller);
		// CLEAR_TOP with SINGLE_TOP reuses the caller instance already in the back stack. It
		// receives the extras in onNewIntent, keeping what was typed there, instead of a fresh
		// copy being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("code", CODE_SUCCESS);
		intent.putExtra("compositionType", mImageortext);
		intent.putStringArrayListExtra("paths", paths);
		startActivity(intent);
		finish();
	}
}
