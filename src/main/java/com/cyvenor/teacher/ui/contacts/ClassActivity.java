/*
 * Lists the signed-in account's classes in a pull-to-refresh list and opens ClassListActivity for
 * a tapped class. Every fetch runs GetClassAsync with this activity as listener.
 * onGetClassSubComplete replaces or appends adapter data depending on the returned page index. The
 * isFirstLoding flag is set by search(true) and cleared by the first non-empty page; it decides
 * whether an empty or failed result takes over the screen with a status panel. Otherwise it only
 * shows a toast or error dialog.
 */
package com.cyvenor.teacher.ui.contacts;

import android.content.DialogInterface;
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
import com.cyvenor.teacher.adapter.ContactsClassAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClassActivity extends FragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>
,GetClassAsync.OnGetClassSubListener {
	
	TextView mTitle_text;
	PullToRefreshListView mListview;
	ContactsClassAdapter mAdapter;
	/**
	 * Page name sent to the analytics agent in onResume and onPause, so the start and end calls
	 * pair up under one name.
	 */
	private final String mPageName = "ClassActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_class);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}
	 @Override
	    public void onResume() {
	       
		 super.onResume();//统计时长
		 MobclickAgent.onPageStart(mPageName);
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    public void onPause() {
	       
	    	super.onPause();
	    	MobclickAgent.onPageEnd(mPageName);
	        MobclickAgent.onPause(this);
	    }

	/**
	 * Status panels for error, no data and loading; while any of them is visible, isGetData blocks
	 * pull fetching. Tapping the error panel retries from the first page.
	 */
	private LinearLayout linear_erro, linear_noData,linear_loading;
	private void initView(){
		mTitle_text=(TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.contacts_class_title);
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
		mListview=(PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
		// page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter=new ContactsClassAdapter(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions from the pull-to-refresh list are one higher than adapter indexes,
				// so position 1 maps to item 0.
				ClassData myComposition = (ClassData) mAdapter.getItem(position-1);
				Intent intent=ClassListActivity.getIntent(ClassActivity.this,myComposition.getClassid());
				startActivity(intent);
			}
			
		});
		search(true);
	}
	
	/**
	 * Always requests page "1" with mPageSize items; passing true resets isFirstLoding so an empty
	 * result counts as having no classes at all rather than as the end of paging.
	 */
	public void search(boolean isSearch){
		if (isSearch) {
			isFirstLoding=true;
		}
		new GetClassAsync(getSupportFragmentManager(),
				this, this).execute(new String[] {
				UnitUtils.getUserId(this), UnitUtils.getisTeacheroruser(this), "1",
				mPageSize, "1" });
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
	/**
	 * Page size sent as a string argument; the page arithmetic in onPullUpToRefresh hardcodes the
	 * same 20.
	 */
	String mPageSize="20";
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// While a status panel is showing, the pull only ends its refresh animation without
		// fetching.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int count = mAdapter.getCount();
			// next page index, based on 20 items per page
			int s = count % 20 == 0 ? count / 20 + 1 : count / 20 + 2;
			new GetClassAsync(getSupportFragmentManager(),
					this, this).execute(new String[] {
					UnitUtils.getUserId(this), UnitUtils.getisTeacheroruser(this),
					s+"", mPageSize, "1" });
		} else {
			refreshView.onRefreshComplete();
		}
	}
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}
	private boolean isFirstLoding=true;
	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		// Ends the pull animation first, whatever the outcome.
		mListview.onRefreshComplete();
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mClassData != null) {
				if (mClassData.size() == 0) {
					// On an empty first load the prompt depends on the role string: "1" opens
					// teacher class management and "2" the add-class screen, and each choice
					// closes this activity. Any other value shows no prompt but still shows the
					// no-data panel.
					if (isFirstLoding) {
						if (UnitUtils.getisTeacheroruser(this).equals("1")) {
							DialogUtils
									.showEnsure(this, getResources().getString(R.string.erro_teacher_noclass),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													Intent intent = new Intent(
															ClassActivity.this,
															TeacherClassManagementActivitynow.class);
													startActivity(intent);
													finish();

												}
											});

						} else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
							DialogUtils
									.showEnsure(this, getResources().getString(R.string.erro_user_noclass),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													Intent intent = new Intent(ClassActivity.this,
															UserAddClassActivity.class);
													startActivity(intent);
													finish();
												}
											});
						}
						linear_noData.setVisibility(View.VISIBLE);
					}else{
						// An empty later page means paging has run out, so only a toast is shown.
						Toast.makeText(this,"没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding=false;
					// Page "1" replaces the adapter contents, as after a pull-down or retry; later
					// pages are appended.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mClassData);
					} else {
						mAdapter.appendDatasource(mClassData);
					}
				}

			}
		} else {
			// Only a failed first load swaps in the error panel; a failed later page keeps the
			// loaded rows and just shows the dialog.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}

			showError(errorinfo);
		}

	}
	
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
}
