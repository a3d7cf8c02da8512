/*
 * Shows the signed-in user's avatar, name and number above a paged list of the classes that user
 * belongs to, loaded through GetClassAsync at 20 per request. Tapping a class opens its
 * notification list via TeacherClassNotificationListActivity.getIntent. Pull-down reloads page 1
 * and pull-up fetches the next page. onGetClassSubComplete replaces the list for page "1", appends
 * otherwise, and drives the no-data, error and loading panels. isFirstLoding chooses between a
 * full-page panel and a toast or dialog.
 */
package com.cyvenor.teacher.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.ContactsClassAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeacherHistoryNotificationActivity extends
        FragmentActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        GetClassAsync.OnGetClassSubListener {

    /** 统计页面名字 */
    private final String mPageName = "HistoryNotificationActivity";

    /** listview */
	PullToRefreshListView mListview;
	
	/** 标题 */
	private TextView mTitle_text;
	
	/** 适配器 */
	ContactsClassAdapter mAdapter;

 	/** 没有数据 */
	private LinearLayout linear_noData;
	
	/** 加载失败 */
	private LinearLayout linear_erro;
	
	/** 正在加载中 */
	private LinearLayout linear_loading;
	
	/** 记录最后的postion */
	private String mLastPostID;

	/** 班级列表 */
	private List<ClassData> mContactsClass = new ArrayList<ClassData>();

	//pagesize
	String mPageSize = "20";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.school_history_notification);
		MasterApplication.getInstance().addActivity(this);
		initView();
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
		mTitle_text.setText(R.string.school_historynotification_title);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
		CircleImageView user_image = (CircleImageView) findViewById(R.id.user_image);
		TextView user_name_text = (TextView) findViewById(R.id.user_name_text);
		// 设置头像
        DisplayImageOptions options = UnitUtils.imageSet(
        		R.drawable.em_empty_photo, R.drawable.em_empty_photo,
        		R.drawable.em_empty_photo);
        ImageLoader.getInstance().displayImage(UnitUtils.getUserLogo(this), user_image, options);

        // 设置字
        if(!MyTextUtils.isNullorEmpty(UnitUtils.getUserLogoType(this)) && UnitUtils.getUserLogoType(this).equals("0")){//头像类型为0时显示名字后两位
  
        	// Text over the avatar appears only when the logo type is "0": a name of two or more
        	// characters is cut to its last two, so a three-character name shows its second and
        	// third characters, while a null or empty name is passed through unchanged; any other
        	// type leaves it blank.
        	if(MyTextUtils.isNullorEmpty(UnitUtils.getUserName(this))){
        		user_name_text.setText(UnitUtils.getUserName(this));
        	} else {

                if(UnitUtils.getUserName(this).length() >= 2)
                	user_name_text.setText(UnitUtils.getUserName(this).substring(UnitUtils.getUserName(this).length()-2));
                else
                	user_name_text.setText(UnitUtils.getUserName(this));
            	
        	}

        } else {
        	user_name_text.setText("");
        }

		// The number line shows the user id after a fixed label.
		TextView user_number = (TextView) findViewById(R.id.user_number);
		//设置用户编号
		user_number.setText("学号："+UnitUtils.getUserId(this));
		
		TextView user_nickName = (TextView) findViewById(R.id.user_nickName);
		//设置用户名字
		user_nickName.setText(UnitUtils.getUserName(this));

		// 加载失败
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// The error panel doubles as a retry button that restarts from page 1.
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search(true);
			}
		});

		// 没有数据
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);

		// 刷新
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down and pull-up, so both refresh callbacks can fire.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new ContactsClassAdapter(TeacherHistoryNotificationActivity.this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position includes the pull-to-refresh header row, so one is subtracted; the
				// chosen class is handed whole to the notification list.
				ClassData myComposition = (ClassData) mAdapter.getItem(position - 1);
				Intent intent = TeacherClassNotificationListActivity
						.getIntent(TeacherHistoryNotificationActivity.this, myComposition);
				startActivity(intent);
			}
		});

		search(true);
	}

	/**
	 * Always asks for page "1" with the user id and the teacher-or-student flag; with isSearch
	 * true the next result counts as a first load.
	 */
	public void search(boolean isSearch) {
		if (isSearch) {
			isFirstLoding = true;
			mLastPostID = "0";
		}

		//查询老师／学生所在班级列表
		new GetClassAsync(getSupportFragmentManager(), this, this,
				!mListview.isRefreshing()).execute(
						UnitUtils.getUserId(this), //用户ID
						UnitUtils.getisTeacheroruser(this), //老师／学生
						"1",
						mPageSize,
						"1");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulls are refused while any full-page panel shows, only closing the refresh animation.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int count = mAdapter.getCount();
			int pageIndex;
			// The next page assumes 20 rows per page: 20 rows give remainder 0 and request page 20
			// / 20 + 1 = 2.
			if (count % 20 == 0) {
				pageIndex = count / 20 + 1;
			} else {
				pageIndex = count / 20 + 2;
			}
			//查询老师／学生所在班级列表
			new GetClassAsync(
					getSupportFragmentManager(), this, this,
					!mListview.isRefreshing()).execute(
							UnitUtils.getUserId(this), //用户ID 
							UnitUtils.getisTeacheroruser(this), //老师／学生 
							pageIndex+"",
							mPageSize,
							"1");
			
		} else {
			refreshView.onRefreshComplete();
		}
	}

	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}

	// 第一次加载还是刷新
	private boolean isFirstLoding = true;

	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		// Result 0 is success; all panels are hidden first, and a null list leaves the adapter as
		// it was.
		if (result == 0) {

			// 没有数据
			linear_noData.setVisibility(View.GONE);

			// 加载失败
			linear_erro.setVisibility(View.GONE);

			// 刷新
			linear_loading.setVisibility(View.GONE);

			if (mClassData != null) {
				// 没有更多数据了
				if (mClassData.size() == 0) {
					// An empty first load clears the list and shows the no-data panel; an empty
					// later page only shows a toast.
					if (isFirstLoding) {
						mAdapter.setDatasource(mClassData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Leaves the first-load phase and stores the last class id in mLastPostID.
					isFirstLoding = false;
					ClassData data = mClassData.get(mClassData.size() - 1);
					mLastPostID = data.getClassid();
					
					// Page "1" replaces the list and later pages append.
					if(PageIndex.equals("1"))
						mAdapter.setDatasource(mClassData);
					else
						mAdapter.appendDatasource(mClassData);
				}
			}

		} else {
			// 首次加载失败时显示错误页
			if (isFirstLoding) {
				// Only a failure before any data arrived swaps in the error panel; the message
				// dialog shows on every failure.
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}

		if (TeacherHistoryNotificationActivity.this != null && mListview != null) {
			// Stops the refresh animation after each result.
			mListview.onRefreshComplete();
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
