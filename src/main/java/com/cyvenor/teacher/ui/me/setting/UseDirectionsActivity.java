/*
 * Help screen listing fixed usage topics in a pull-to-refresh list; each topic opens a web page in
 * WebViewActivity. The name and url arrays are paired by index, and setData turns all ten pairs
 * into UseDirections items for UseDirectionsAdapter. A custom header view sits above the items, so
 * item clicks subtract two from the position before reading the adapter. Every setData call hides
 * the loading, error and no-data panels, and tapping the error panel calls setData again.
 */
package com.cyvenor.teacher.ui.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.UseDirectionsAdapter;
import com.cyvenor.teacher.model.UseDirections;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UseDirectionsActivity extends FragmentActivity implements
		View.OnClickListener {
	private final String mPageName = "UseDirectionsActivity";
	private LinearLayout linear_erro, linear_loading, linear_noData;
	/**
	 * Titles shown in the list. Entry i pairs with url[i], so both arrays must keep the same order
	 * and hold ten entries each, which is how many setData reads.
	 */
	String[] name = { "班级管理中班主任都有哪些权限", "班主任如何创建班级", "班主任如何批准老师加入班级",
			"家长如何加入班级", "任课老师如何加入现有班级", "如何创建账号", "如何添加好友", "学生家长如何创建学生",
			"学生家长如何关联学生", "如何使用问一问" };
	/**
	 * Page addresses, one for each title in name at the same index.
	 */
	String[] url = {
			"http://api.classapp.example/about/bjglzbzrdynxqx/bjglzbzrdynxqx.htm",
			"http://api.classapp.example/about/bzrrhcjbj/bzrrhcjbj.htm",
			"http://api.classapp.example/about/bzrrhpzlsjrbj/bzrrhpzlsjrbj.htm",
			"http://api.classapp.example/about/jzrhjrbj/jzrhjrbj.htm",
			"http://api.classapp.example/about/rklsrhjrxybj/rklsrhjrxybj.htm",
			"http://api.classapp.example/about/rhcjzh/rhcjzh.htm",
			"http://api.classapp.example/about/rhtjhy/rhtjhy.htm",
			"http://api.classapp.example/about/xsjzrhcjxs/xsjzrhcjxs.htm",
			"http://api.classapp.example/about/xsjzrhglxs/xsjzrhglxs.htm",
			"http://api.classapp.example/about/wywsysm/wywsysm.htm" };
	UseDirectionsAdapter mAdapter;
	PullToRefreshListView mListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_usedirections);
		MasterApplication.getInstance().addActivity(this); // 保存activity，便于退出时关闭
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
		TextView mHeadTitleView = (TextView) findViewById(R.id.title_text);
		mHeadTitleView.setText("使用说明");
		findViewById(R.id.back_iamge).setOnClickListener(this);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// The retry only rebuilds the same built-in list; setData makes no request.
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setData();
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		mAdapter = new UseDirectionsAdapter(this);
		// The header is added to the inner ListView before setAdapter, so it shows above the
		// items.
		ListView _list = mListview.getRefreshableView();
		_list.addHeaderView(getheadView());
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 前两行为下拉刷新头和自定义头部，数据从 position 2 开始
				if (position > 1 && mAdapter.getCount() > 1) {
					// The refresh header is at position 0 and the custom header at 1, so a tap on
					// position 2 reads item 0 and a tap on position 11 reads item 9.
					UseDirections mLeaveInfo = mAdapter.getItem(position - 2);
					LogUtil.e("useDirections------", mLeaveInfo.getUrl());
					// Passes the topic's page address and its title, with 0 as the last argument.
					Intent intent = WebViewActivity.getIntent(
							UseDirectionsActivity.this, mLeaveInfo.getUrl(),
							mLeaveInfo.getName(), 0);
					startActivity(intent);

				}
			}
		});
		setData();
	}

	private View getheadView() {
		// Inflated with a null parent; the list gives the header its place when it is added.
		View view = LayoutInflater.from(UseDirectionsActivity.this).inflate(
				R.layout.setting_usedirections_head, null);
		return view;
	}

	public void setData() {
		// All three status panels are hidden, because the list is built locally and always has its
		// ten items.
		linear_noData.setVisibility(View.GONE);
		linear_erro.setVisibility(View.GONE);
		linear_loading.setVisibility(View.GONE);
		List<UseDirections> mUseDirections = new ArrayList<UseDirections>();
		// The indices are written out by hand, so a new topic needs a name entry, a url entry and
		// another add line here.
		mUseDirections.add(new UseDirections(name[0], url[0]));
		mUseDirections.add(new UseDirections(name[1], url[1]));
		mUseDirections.add(new UseDirections(name[2], url[2]));
		mUseDirections.add(new UseDirections(name[3], url[3]));
		mUseDirections.add(new UseDirections(name[4], url[4]));
		mUseDirections.add(new UseDirections(name[5], url[5]));
		mUseDirections.add(new UseDirections(name[6], url[6]));
		mUseDirections.add(new UseDirections(name[7], url[7]));
		mUseDirections.add(new UseDirections(name[8], url[8]));
		mUseDirections.add(new UseDirections(name[9], url[9]));
		// A fresh list is built and handed to the adapter on every call, including retries from
		// the error panel.
		mAdapter.setDatasource(mUseDirections);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes only this screen and returns to settings.
		case R.id.back_iamge:
			this.finish();
			break;
		}
	}
}
