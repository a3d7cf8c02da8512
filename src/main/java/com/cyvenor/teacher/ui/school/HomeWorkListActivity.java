/*
 * Lists the homework posted to one class in pages of 20, with an optional date range. The class
 * arrives through getIntent's bundle. search fetches page 1, and onPullUpToRefresh derives the
 * next page number from the adapter count. Both feed onInfoListSubComplete, which replaces the
 * list for page 1 and appends otherwise. The isFirstLoding flag and the three overlay layouts are
 * shared state: the flag picks between full-page empty or error views and a toast, and while any
 * overlay is visible isGetData makes pull gestures stop without fetching.
 */
package com.cyvenor.teacher.ui.school;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.HomeworkAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.task.InfoListAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.NumericWheelAdapter;
import com.cyvenor.teacher.widget.OnWheelChangedListener;
import com.cyvenor.teacher.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 历史作业：一个班级布置过的作业（api_info_list2，类型"3"），可按开始、结束日期筛选。
 * 下拉刷新第一页，上拉每次多取20条，点一条进入作业详情。
 * 与 TeacherClassNotificationListActivity（通知）、DynamicListActivity（动态）对应。
 */
public class HomeWorkListActivity extends FragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		InfoListAsync.OnInfoListSubListener {

	/** 统计页面名字 */
	private final String mPageName = "HomeWorkListActivity";

	/** 作业的信息类型 */
	private static final String TYPE_HOMEWORK = "3";

	PullToRefreshListView mListview;

	/** 适配器（老师身份不显示"完成"按钮） */
	HomeworkAdapter mAdapter;

	private TextView mTitle_text;

	private LinearLayout linear_noData, linear_erro, linear_loading;

	// 年起始时间
	private static int START_YEAR = 1900,
	// 年结束时间,取手机当前年份
			END_YEAR = Calendar.getInstance().get(Calendar.YEAR);

	private TextView text_time_start, text_time_end;

	// 班级信息
	ClassData mClassdata;

	private Dialog dialog;

	// 开始、结束 时间
	String startTime = "", endTime = "";

	/**
	 * Sent as the page size; the pull-up page arithmetic also assumes 20 items per page.
	 */
	String mPageSize = "20";

	// 第一次加载还是刷新
	private boolean isFirstLoding = true;

	/**
	 * onCreate 用同样的 "bundle"、"data" 取回班级
	 */
	public static Intent getIntent(Context mContext, ClassData data) {
		Intent mIntent = new Intent(mContext, HomeWorkListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		mIntent.putExtra("bundle", bundle);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_homework_list);
		MasterApplication.getInstance().addActivity(this);
		// Relies on the "bundle" and "data" keys written by getIntent.
		mClassdata = (ClassData) getIntent().getBundleExtra("bundle")
				.getSerializable("data");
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
		// Falls back to the generic title when the class has no name.
		if (MyTextUtils.isNullorEmpty(mClassdata.getClassename())) {
			mTitle_text.setText(R.string.school_historyhomework_title);
		} else {
			mTitle_text.setText(mClassdata.getClassename());
		}
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		text_time_start = (TextView) findViewById(R.id.text_time_start);
		text_time_end = (TextView) findViewById(R.id.text_time_end);
		text_time_start.setOnClickListener(this);
		text_time_end.setOnClickListener(this);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the error page retries from page 1 as a fresh search.
				search(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down to reload page 1 and pull-up for the next page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new HomeworkAdapter(getSupportFragmentManager(), this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 下拉刷新头部占用第一个位置
				Homework myComposition = (Homework) mAdapter.getItem(position - 1);
				Intent intent = NotificationDetailActivity.getIntent(
						HomeWorkListActivity.this, myComposition.getInfoid(),
						myComposition.getClassid(), NotificationDetailActivity.zuoye);
				startActivity(intent);
			}
		});

		search(true);
	}

	/**
	 * 取第一页；true 时重置首次加载状态，空结果或失败显示整页提示
	 */
	public void search(boolean isSearch) {
		// Restores the first-load state, so an empty or failed reply shows a full-page view again.
		// The flag stays true until some page returns at least one item.
		if (isSearch) {
			isFirstLoding = true;
		}
		// The fourth argument is false while the list shows its own pull indicator, and true for
		// searches started any other way.
		new InfoListAsync(getSupportFragmentManager(), this, this,
				!mListview.isRefreshing()).execute(
						UnitUtils.getUserId(this), // 用户id
						TYPE_HOMEWORK,
						mClassdata.getClassid(), // 班级ID
						"",
						"",
						"",
						startTime, // 开始时间
						endTime, // 结束时间
						"1", // pageindex
						mPageSize); // pagesize
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search:// 点击筛选按钮
			// The filter values persist in startTime and endTime and are sent with every later
			// request, including pull-up pages.
			startTime = text_time_start.getText().toString().trim();
			endTime = text_time_end.getText().toString().trim();
			// Both ends are required; an empty one shows a dialog and leaves the list unchanged.
			if (startTime.equals("") || endTime.equals("")) {
				DialogUtils.showEnsure(this, "请选择正确的开始时间或结束时间", null);
				return;
			}
			// true 表示开始时间晚于结束时间
			if (UnitUtils.compare_date(startTime, endTime)) {
				DialogUtils.showEnsure(this, "开始时间不可以大于结束时间，请重新选择", null);
				return;
			}
			search(true);
			break;
		case R.id.back_iamge:
			finish();
			break;
		case R.id.text_time_start:
			showDateTimePicker("start");
			break;
		case R.id.text_time_end:
			showDateTimePicker("end");
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While an overlay is shown the pull only completes. Otherwise it reloads page 1 and
		// resets isFirstLoding.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			// Next page from the loaded count: 20 items give page 2, and 60 give page 4.
			int count = mAdapter.getCount();
			int pageIndex;
			// 每页20条：40条时取第3页
			if (count % 20 == 0) {
				pageIndex = count / 20 + 1;
			} else {
				pageIndex = count / 20 + 2;
			}
			new InfoListAsync(getSupportFragmentManager(), this, this,
					!mListview.isRefreshing()).execute(
							UnitUtils.getUserId(this),
							TYPE_HOMEWORK,
							mClassdata.getClassid(),
							"",
							"",
							"",
							startTime,
							endTime,
							pageIndex + "",
							mPageSize);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * true 正在显示错误、无数据或加载中
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onInfoListSubComplete(int result, String errorinfo,
			ArrayList<Homework> mHomeWorkData, String PageIndex) {
		// A result of 0 hides all three overlays first, so a successful reply always brings the
		// list back into view.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					// 第一页为空清空列表并显示无数据；后面的页只提示
					if (isFirstLoding) {
						// Passing the empty list clears whatever the previous search showed.
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					// The page number echoed with the reply decides replace versus append, for
					// example "1" from search and "3" from a pull-up at 40 items.
					if ("1".equals(PageIndex)) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		} else {
			// 首次加载失败时显示错误页
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			// The error text is shown for every failure, including failed pull-up pages that keep
			// the current list.
			showError(errorinfo);
		}
		if (mListview != null) {
			// Ends the pull indicator after every reply, success or failure.
			mListview.onRefreshComplete();
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	/**
	 * 时间选择器（年、月、日三个滚轮）
	 */
	private void showDateTimePicker(final String type) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		// 添加大小月月份并将其转换为list,方便之后的判断
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// Stored in a field, so the button listeners below dismiss the most recently opened
		// dialog.
		dialog = new Dialog(this);
		dialog.setTitle("请选择日期");
		View selectDateTime = LayoutInflater.from(this).inflate(R.layout.picker_time_layout, null);

		// 年
		final WheelView wv_year = (WheelView) selectDateTime.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// The wheel index is the offset from START_YEAR, so 1950 sits at item 50. END_YEAR is read
		// once, when the class loads.
		wv_year.setCurrentItem(year - START_YEAR);

		// 月
		final WheelView wv_month = (WheelView) selectDateTime.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// Calendar.MONTH and the wheel index are both zero-based, so the month passes through
		// unchanged, and setDayAdapter receives month + 1.
		wv_month.setCurrentItem(month);

		// 日
		final WheelView wv_day = (WheelView) selectDateTime.findViewById(R.id.day);
		wv_day.setCyclic(true);
		setDayAdapter(wv_day, year, month + 1, list_big, list_little);
		wv_day.setLabel("日");
		// The day wheel starts at 1, so day 15 is item 14.
		wv_day.setCurrentItem(day - 1);

		// 年、月变化时重新确定"日"的范围（大小月、闰年）
		wv_year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The year listener only re-checks the day range, which matters for February in
				// leap years.
				setDayAdapter(wv_day, newValue + START_YEAR,
						wv_month.getCurrentItem() + 1, list_big, list_little);
			}
		});
		wv_month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDayAdapter(wv_day, wv_year.getCurrentItem() + START_YEAR,
						newValue + 1, list_big, list_little);
			}
		});

		// 选择器字体大小
		int textSize = 28;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		Button btn_sure = (Button) selectDateTime.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) selectDateTime.findViewById(R.id.btn_datetime_cancel);
		// 确定
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果是个数不够两位则用0补足
				DecimalFormat decimal = new DecimalFormat("00");
				// Indices map back to a padded yyyy-MM-dd: year item 100, month item 2 and day
				// item 8 give "2000-03-09".
				String date = (wv_year.getCurrentItem() + START_YEAR) + "-"
						+ decimal.format(wv_month.getCurrentItem() + 1) + "-"
						+ decimal.format(wv_day.getCurrentItem() + 1);
				if (type.equals("start")) {
					text_time_start.setText(date);
				} else if (type.equals("end")) {
					text_time_end.setText(date);
				}
				dialog.dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(selectDateTime);
		dialog.show();
	}

	/**
	 * 按月份和是否闰年设置"日"的范围，选中的日超出范围时回到1日
	 */
	private void setDayAdapter(WheelView wv_day, int year, int month,
			List<String> list_big, List<String> list_little) {
		// Months are matched as strings against the lists, so month 2 falls through to the
		// leap-year test: 2000 gives 29 days, and 1900 gives 28.
		if (list_big.contains(String.valueOf(month))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 29));
		} else {
			wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		// Compares against the new adapter's count. For example, day item 30 (the 31st) resets to
		// item 0 after switching to a 30-day month.
		if (wv_day.getCurrentItem() >= wv_day.getAdapter().getItemsCount()) {
			wv_day.setCurrentItem(0);
		}
	}
}
