/*
 * Shows one system notice, fetched by the id passed in the starting intent, with its attached
 * images in a grid that opens a full-screen viewer. getIntent builds the launching intent, and
 * onCreate wires the views and calls search. SystemNotificeDeatilInfoAsync returns the result to
 * onSystemNotificeDeatilInfoSubComplete, which either fills the text and grid through loadData or
 * shows the no-data or error panel. fileIds and imgUrl are shared by loadData, the grid adapter
 * and the item-click handler, and imgUrl positions line up with grid positions. The back key
 * closes the image viewer before it closes the screen.
 */
package com.cyvenor.teacher.ui.school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.SystemNotificeidDATA;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.task.SystemNotificeDeatilInfoAsync;
import com.cyvenor.teacher.task.SystemNotificeDeatilInfoAsync.OnSystemNotificeDeatilInfoSubListener;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SystemNotificationDeatail extends FragmentActivity implements
		OnClickListener, OnSystemNotificeDeatilInfoSubListener,
		OnItemClickListener {
	private final String mPageName = "SystemNotificationDeatail";
	private TextView mTitle_text;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	private TextView text_time;
	private TextView text_teacher;
	private TextView text_content;
	
	private MyGridView myGridView;
	private MyAdapter mAdapter = null;
	/**
	 * Ids parsed from the notice's file id string, kept in the order loadData received them.
	 */
	private ArrayList<String> fileIds = new ArrayList<String>();
	/**
	 * Indexed the same way as the grid, so a click position picks the matching image.
	 */
	private ArrayList<String> imgUrl = new ArrayList<String>();// 记载存放图片路径
	PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	/**
	 * This is how the screen learns which notice to show: search reads the "infoId" extra put
	 * here.
	 */
	public static Intent getIntent(Context mContext,String infoId) {
		Intent mIntent = new Intent(mContext, SystemNotificationDeatail.class);
		mIntent.putExtra("infoId", infoId);
		return mIntent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notification_detail_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
		search();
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
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText("系统通知");
		findViewById(R.id.back_iamge).setOnClickListener(this);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// Tapping the error panel repeats the same request.
		linear_erro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		text_time = (TextView) findViewById(R.id.text_time);
		text_teacher = (TextView) findViewById(R.id.text_teacher);
		text_content = (TextView) findViewById(R.id.text_content);
		
		
		myGridView = (MyGridView) findViewById(R.id.myGridView);
		// The adapter is attached to the grid only in loadData, once there are images to show.
		mAdapter = new MyAdapter();
		
	}
	/**
	 * Sends the notice id and the current user id; the reply arrives in
	 * onSystemNotificeDeatilInfoSubComplete.
	 */
	public void search()
	{
		new SystemNotificeDeatilInfoAsync(getSupportFragmentManager(), this,
				this).execute(getIntent().getStringExtra("infoId"),
				UnitUtils.getUserId(this));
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
	public void onSystemNotificeDeatilInfoSubComplete(int result,
			String errorinfo, ArrayList<SystemNotificeidDATA> UserData) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			// A null result returns with all panels hidden and the fields left unfilled.
			if (UserData == null) {
				return;
			}
			// Only the first record in the reply is displayed; an empty reply shows the no-data
			// panel.
			if (UserData.size() != 0) {
				loadData(UserData.get(0));
			} else {
				linear_noData.setVisibility(View.VISIBLE);
			}
			
		} else {

			// Any failure here shows the error panel, which also works as the retry button.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.VISIBLE);
			linear_loading.setVisibility(View.GONE);
			showError(errorinfo);
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	public void loadData(SystemNotificeidDATA data)
	{
		text_time.setText(data.getJointime());
		text_teacher.setText(data.getTitle());
		text_content.setText(data.getScontent());
		
		
		// A null or empty file id hides the grid; otherwise each parsed id becomes one image URL
		// on the file server, so grid position i shows the image for fileIds entry i.
		if(!MyTextUtils.isNullorEmpty(data.getFileid()))
		{
			myGridView.setVisibility(View.VISIBLE);
			fileIds.addAll(MyTextUtils.StringtoList(data.getFileid()));
			for (int i = 0; i < fileIds.size(); i++) {
				imgUrl.add("http://files.example/images.aspx?fileid=" + fileIds.get(i));
			}
			myGridView.setAdapter(mAdapter);
			myGridView.setOnItemClickListener(this);
		}else
		{
			myGridView.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the viewer with the whole URL list and the tapped index, placed on the root view
		// below the status bar.
		if (imgUrl != null && imgUrl.size() != 0)
			if (!MyTextUtils.isNullorEmpty(imgUrl.get(position))) {
				mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(
						SystemNotificationDeatail.this, imgUrl, position, 1);
				mPopupWindow_Image_Scan.showAtLocation((View) 
						findViewById(R.id.main),
						Gravity.NO_GRAVITY,
						0,
						UnitUtils
								.getStatusBarHeight(SystemNotificationDeatail.this));
			}
	}

	/**
	 * Backs the image grid directly with imgUrl, so the row count and the items follow that list.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imgUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return imgUrl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on each call instead of reusing convertView.
			LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
					R.layout.infodetail__iv_item, null);
			ImageView image = (ImageView) linear.findViewById(R.id.image);
			// Cells are sized from the screen width: on a screen 1080 px wide, 1080 / 3.5 and 1080
			// / 3.8 truncate to 308 by 284 px.
			image.setLayoutParams(new LinearLayout.LayoutParams((int) (UnitUtils
					.getScreenWidth(SystemNotificationDeatail.this) / 3.5),
					(int) (UnitUtils
							.getScreenWidth(SystemNotificationDeatail.this) / 3.8)));
			// The same placeholder drawable is used for the loading, empty and failed states.
			DisplayImageOptions options = UnitUtils.imageSet(
					R.drawable.em_empty_photo, R.drawable.em_empty_photo,
					R.drawable.em_empty_photo);
			ImageLoader.getInstance()
					.displayImage(imgUrl.get(position).toString(), image,
							options);

			return linear;
		}
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Back closes an open image viewer first and otherwise finishes the screen; in both cases
	  // returning true consumes the key.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
	   if (mPopupWindow_Image_Scan != null
	     && mPopupWindow_Image_Scan.isShowing()) {
		   mPopupWindow_Image_Scan.dismiss();
	  } else {
	    finish();
	  }
	   return true;
	  }
	  return super.onKeyDown(keyCode, event);
	 }
}
