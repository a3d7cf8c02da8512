/*
 * Lists the notifications of one class, passed in through getIntent, as pages of 20 loaded by
 * InfoListAsync. Pulling down reloads page 1 and pulling up fetches the next page.
 * onInfoListSubComplete replaces the list for page "1", appends any other page, and switches the
 * no-data, error and loading panels. A wheel dialog only fills the two date labels. The range
 * reaches the query after the search button validates it and copies it into startTime and endTime,
 * and isFirstLoding, reset by search(true), decides whether an empty or failed result takes over
 * the screen.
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
import com.cyvenor.teacher.adapter.NotificationAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.Notification;
import com.cyvenor.teacher.task.InfoListAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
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

public class TeacherClassNotificationListActivity extends
		FragmentActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		InfoListAsync.OnInfoListSubListener {

    /** 统计页面名字 */
    private final String mPageName = "NotificationListActivity";

    /** listview */
	PullToRefreshListView mListview;
	
	/** 标题 */
	private TextView mTitle_text;
	
	/** 适配器 */
	NotificationAdapter mAdapter;

 	/** 没有数据 */
	private LinearLayout linear_noData;
	
	/** 加载失败 */
	private LinearLayout linear_erro;
	
	/** 正在加载中 */
	private LinearLayout linear_loading;
	
	/** 记录最后的postion */
	private String mLastPostID;

	/** 通知列表 */
	private List<Notification> mNotification = new ArrayList<Notification>();

	// 年起始时间
	private static int START_YEAR = 1900, 
	// 年结束时间,取手机当前年份
			END_YEAR = Calendar.getInstance().get(Calendar.YEAR);
	
	//开始时间
	private TextView text_time_start;
	
	//结束时间
	private TextView text_time_end;
	
	//班级信息
	ClassData mClassdata;

	/**
	 * Holds the most recently built picker; each showDateTimePicker call replaces it, and the
	 * picker's buttons dismiss it through this field.
	 */
	private Dialog dialog;
	
	//开始、结束 时间
	String startTime = "", endTime = "";
	
	//pagesize
	String mPageSize = "20";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.school_notification_list);
		MasterApplication.getInstance().addActivity(this);
		// The class comes from the nested bundle that getIntent builds, so the activity must be
		// started through that helper; without the "bundle" extra, getBundleExtra yields null and
		// this read throws.
		mClassdata = (ClassData) getIntent().getBundleExtra("bundle")
				.getSerializable("data");
		initView();
	}

	/**
	 * Wraps the class in an inner Bundle under "data", put in the Intent under "bundle", matching
	 * the keys onCreate reads.
	 */
	public static Intent getIntent(Context mContext, ClassData data) {
		Intent mIntent = new Intent(mContext,
				TeacherClassNotificationListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		mIntent.putExtra("bundle", bundle);
		return mIntent;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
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

	private void initView() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.school_notificationlist_title);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		text_time_start = (TextView) findViewById(R.id.text_time_start);
		text_time_end = (TextView) findViewById(R.id.text_time_end);
		text_time_start.setOnClickListener(this);
		text_time_end.setOnClickListener(this);

		// 加载失败
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// The error panel doubles as a retry button that restarts from the first page.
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
		mListview.setOnRefreshListener(this);
		mAdapter = new NotificationAdapter(TeacherClassNotificationListActivity.this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position also counts the pull-to-refresh header row, so one is
				// subtracted to index the adapter; the tapped item's info id and class id then go
				// to the detail screen.
				Homework myComposition = mAdapter.getItem(position - 1);
				Intent intent = NotificationDetailActivity.getIntent(
						TeacherClassNotificationListActivity.this,
						myComposition.getInfoid(), myComposition.getClassid(), 1);
				startActivity(intent);
			}
		});

		search(true);
	}

	/**
	 * Always requests page "1" with the current startTime and endTime; with isSearch true it also
	 * marks the next result as a first load, so an empty answer shows the no-data panel instead of
	 * a toast.
	 */
	public void search(boolean isSearch) {
		if (isSearch) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
				
		// The last constructor argument is true only when the request does not come from a pull
		// gesture in progress.
		new InfoListAsync(
				getSupportFragmentManager(), this, this,
				!mListview.isRefreshing()).execute(
						UnitUtils.getUserId(this), //用户id
						"2",
						mClassdata.getClassid(), //班级ID
						"",
						"",
						"",
						startTime, //开始时间 
						endTime, //结束时间 
						"1",//pageindex
						mPageSize);//pagesize
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search://点击筛选按钮
			//获取查询的时间
			startTime = text_time_start.getText().toString().trim();
			endTime = text_time_end.getText().toString().trim();
			
			if(startTime.equals("") || endTime.equals("")){
				DialogUtils.showEnsure(this, "请选择正确的开始时间或结束时间", null);
				return ;
			} else {
				// compare_date returning true is treated as the start date lying after the end
				// date, which also stops the search.
				boolean isCorrect = UnitUtils.compare_date(startTime, endTime);
				if (isCorrect) {
					DialogUtils.showEnsure(this, "开始时间不可以大于结束时间，请重新选择",
							null);
					return;
				}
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
		// While any of the error, no-data or loading panels is visible the gesture only ends the
		// refresh animation, so a pull cannot start a request behind a full-page panel.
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
			// Derives the next page from how many rows the adapter holds, assuming 20 per page:
			// with 40 rows the remainder is 0, so page 40 / 20 + 1 = 3 is requested.
			if (count % 20 == 0) {
				pageIndex = count / 20 + 1;
			} else {
				pageIndex = count / 20 + 2;
			}
			// Same arguments as search except the page index; isFirstLoding is not reset, so an
			// empty page here gives the no-more-data toast.
			new InfoListAsync(
					getSupportFragmentManager(), this, this,
					!mListview.isRefreshing()).execute(
							UnitUtils.getUserId(this), //用户id
							"2",
							mClassdata.getClassid(), //班级ID
							"",
							"",
							"",
							startTime, //开始时间 
							endTime, //结束时间 
							pageIndex+"",//pageindex
							mPageSize);//pagesize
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
	public void onInfoListSubComplete(int result, String errorinfo,
			ArrayList<Homework> mHomeWorkData, String PageIndex) {
		// A result of 0 counts as success and hides all three panels before the data is looked at;
		// a null list then changes nothing else.
		if (result == 0) {

			// 没有数据
			linear_noData.setVisibility(View.GONE);

			// 加载失败
			linear_erro.setVisibility(View.GONE);

			// 刷新
			linear_loading.setVisibility(View.GONE);

			if (mHomeWorkData != null) {
				// 没有更多数据了
				if (mHomeWorkData.size() == 0) {
					// An empty list on a first load clears the adapter and shows the no-data
					// panel; on a later page it only reports that nothing more exists.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// A non-empty result ends the first-load phase, so later empty pages and
					// failures no longer take over the screen, and records the last item's info id
					// in mLastPostID.
					isFirstLoding = false;
					Homework data = mHomeWorkData.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getInfoid();
					
					// The echoed page index picks the action: "1" replaces the list, as after a
					// search or pull-down, and any other value appends the page to what is shown.
					if(PageIndex.equals("1")){
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}

		} else {
			// 首次加载失败时显示错误页
			if (isFirstLoding) {
				// Only a failure before any data arrived swaps in the error panel; a failed later
				// page keeps the list and just shows the message.
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}

		if (TeacherClassNotificationListActivity.this != null && mListview != null) {
			mListview.onRefreshComplete();
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	
	
	/**
	 * 时间选择器
	 */
	private void showDateTimePicker(final String type) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// 添加大小月月份并将其转换为list,方便之后的判断
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 自定义控件
		dialog = new Dialog(TeacherClassNotificationListActivity.this);
		dialog.setTitle("请选择日期与时间");
		LayoutInflater inflater = (LayoutInflater) TeacherClassNotificationListActivity.this
				.getSystemService(TeacherClassNotificationListActivity.this.LAYOUT_INFLATER_SERVICE);
		View selectDateTime = inflater
				.inflate(R.layout.picker_time_layout, null);

		// 年
		final WheelView wv_year = (WheelView) selectDateTime
				.findViewById(R.id.year);
		// Years run from START_YEAR to the current year as read when the class loaded; the item
		// index is the year minus START_YEAR, which the confirm button adds back.
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		final WheelView wv_month = (WheelView) selectDateTime
				.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// Calendar.MONTH is zero-based, matching the wheel index, so index 0 shows month 1.
		wv_month.setCurrentItem(month);

		// 日
		final WheelView wv_day = (WheelView) selectDateTime
				.findViewById(R.id.day);
		// The day wheel's length follows the month: 31 for the months in list_big, 30 for those in
		// list_little, and otherwise, for February, 29 in a year divisible by 4 but not by 100, or
		// divisible by 400, else 28; START_YEAR itself, divisible by 100 but not 400, gets 28.
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			// A year change only alters February's length, but the whole rule is rerun with the
			// new year and the month wheel's current item.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					// When the new month is shorter, a day index past its end falls back to index
					// 0, day 1: day 31 is index 30, which a 30-item wheel no longer has, so the
					// wheel resets.
					if (wv_day.getCurrentItem() >= wv_day.getAdapter()
							.getItemsCount())
						wv_day.setCurrentItem(0);
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					// Likewise in February: day 29, index 28, in a 28-day year is reset to day 1.
					if (wv_day.getCurrentItem() >= wv_day.getAdapter()
							.getItemsCount())
						wv_day.setCurrentItem(0);
				}
			}
		};

		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					if (wv_day.getCurrentItem() >= wv_day.getAdapter()
							.getItemsCount())
						wv_day.setCurrentItem(0);
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					if (wv_day.getCurrentItem() >= wv_day.getAdapter()
							.getItemsCount())
						wv_day.setCurrentItem(0);
				}
			}
		};

		// Both listeners are attached after the initial positions are set, so those setup calls
		// cannot run them.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 选择器字体大小
		int textSize = 0;
		textSize = 28;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		Button btn_sure = (Button) selectDateTime
				.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) selectDateTime
				.findViewById(R.id.btn_datetime_cancel);

		// 确定
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果是个数不够两位则用0补足
				DecimalFormat decimal = new DecimalFormat("00");
				
				if(type.equals("start")){
					
					// Builds year-month-day text, padding month and day to two digits: month index
					// 2 and day index 4 become "03" and "05".
					text_time_start.setText(wv_year.getCurrentItem()
							+ START_YEAR
							+ "-"
							+ decimal.format(wv_month.getCurrentItem() + 1)
							+ "-"
							+ decimal.format(wv_day.getCurrentItem() + 1)
									);
				} else if(type.equals("end")){
					
					text_time_end.setText(wv_year.getCurrentItem()
							+ START_YEAR
							+ "-"
							+ decimal.format(wv_month.getCurrentItem() + 1)
							+ "-"
							+ decimal.format(wv_day.getCurrentItem() + 1)
									);
					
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

}
