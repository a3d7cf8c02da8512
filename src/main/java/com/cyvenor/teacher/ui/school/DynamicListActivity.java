/*
 * Shows one class's homework and notice entries in a pull-to-refresh list, filtered by an optional
 * start and end date. The class arrives in the launching intent, and the role flag from UnitUtils
 * picks which async task fetches each page: "1" uses InfoClassListAsync and "2" uses
 * InfoListByStudentAsync. Both tasks report back through callbacks that hide the status panels,
 * then replace or append adapter rows depending on the page index. The shared isFirstLoding flag
 * decides whether an empty or failed result shows a full-screen panel or only a toast or dialog.
 */
package com.cyvenor.teacher.ui.school;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.ClassDynamicShowAdapter;
import com.cyvenor.teacher.adapter.ClassDynamicShowAdapter.OnDynamicShowDeleteClickListener;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.task.InfoClassListAsync;
import com.cyvenor.teacher.task.InfoClassListAsync.OnInfoListClassSubListener;
import com.cyvenor.teacher.task.InfoListByStudentAsync;
import com.cyvenor.teacher.task.InfoListByStudentAsync.OnInfoListByStudentSubListener;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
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
 * Implements the listener interfaces itself, so the list, the buttons, both async tasks and the
 * adapter's delete action all call back into this one instance.
 */
public class DynamicListActivity extends FragmentActivity implements
		OnClickListener, OnRefreshListener2<ListView>,
		OnInfoListClassSubListener, OnInfoListByStudentSubListener,
		OnDynamicShowDeleteClickListener {
	PullToRefreshListView mListview;
	ClassDynamicShowAdapter mAdapter;
	private final String mPageName = "DynamicListActivity";
	private List<Homework> mHomework = new ArrayList<Homework>();
	/**
	 * Holds "yyyy-MM-dd" once set by the date picker and is sent as a filter; the search button
	 * re-reads it from the label before validating.
	 */
	String startTime = "";//搜索开始时间
	String endTime = "";//搜索结束时间
	/**
	 * Sent as the page size string; onPullUpToRefresh computes pages with a literal 20, so the two
	 * must stay equal.
	 */
	String mPageSize="20";
	private TextView text_time_start;//开始时间
	private TextView text_time_end;
	private TextView text_class;//班级
	private Dialog dialog;
	/**
	 * While true, the next result counts as a fresh load: an empty page shows the no-data panel
	 * and a failure shows the error panel. It becomes false after the first non-empty page
	 * arrives.
	 */
	private boolean isFirstLoding = true;
	private LinearLayout linear_erro;
	private LinearLayout linear_loading;
	private LinearLayout linear_noData;
	/**
	 * These two filters stay empty in this activity and are passed as they are to both tasks.
	 */
	String isread = "";
	String isfinish = "";
	/**
	 * Reset to "0" on each new search and then set to the info id of the last row received.
	 */
	private String mLastPostID;
	ClassData mClassdata;
	private TextView mTitle_text;
	/**
	 * onCreate reads the ClassData back from this exact nesting, a Bundle under extra "bundle"
	 * with key "data". An intent built any other way makes getBundleExtra return null, and the
	 * chained call throws.
	 */
	public static Intent getIntent(Context mContext, ClassData data) {
		Intent mIntent = new Intent(mContext, DynamicListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		mIntent.putExtra("bundle", bundle);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_dynamic_list);
		MasterApplication.getInstance().addActivity(this);
		mClassdata = (ClassData) getIntent().getBundleExtra("bundle")
				.getSerializable("data");
		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart here is paired with onPageEnd in onPause under the same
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
		mTitle_text.setText(mClassdata.getClassename());
		// 返回
		((View) findViewById(R.id.back_iamge)).setOnClickListener(this);
		
		((View) findViewById(R.id.search)).setOnClickListener(this);
		
		text_class = (TextView) findViewById(R.id.text_class);
		text_class.setText(mClassdata.getClassename());
		//student Data
		CircleImageView user_image = (CircleImageView) findViewById(R.id.user_image);
		DisplayImageOptions options = UnitUtils.imageSet(R.drawable.em_empty_photo,R.drawable.em_empty_photo,R.drawable.em_empty_photo);
		ImageLoader.getInstance().displayImage(UnitUtils.getUserLogo(this), user_image,options);
		
		TextView user_number = (TextView) findViewById(R.id.user_number);
		user_number.setText("学号："+UnitUtils.getUserId(this));
		
		TextView user_nickName = (TextView) findViewById(R.id.user_nickName);
		user_nickName.setText(UnitUtils.getUserName(this));
		
		text_time_start = (TextView) findViewById(R.id.text_time_start);
		text_time_end = (TextView) findViewById(R.id.text_time_end);
		
		text_time_start.setOnClickListener(this);
		text_time_end.setOnClickListener(this);
		
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// Tapping the error panel retries from page one as a fresh load.
		linear_erro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				isFirstLoding = true;
				search(true);
			}
		});

		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH lets pull-down reload page one and pull-up fetch the next page.
		mListview.setMode(Mode.BOTH);
		mListview.setOnRefreshListener(this);
		
		// Passing this as the listener routes the adapter's delete events to
		// OnDynamicShowDeleteClick.
		mAdapter = new ClassDynamicShowAdapter(getSupportFragmentManager(),this,this);
		mListview.setAdapter(mAdapter);
		
		
		mListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted by one because the pull-to-refresh list puts its header
				// row at position 0.
				Homework myComposition = (Homework) mAdapter.getItem(position-1);
				Intent intent = NotificationDetailActivity.getIntent(DynamicListActivity.this,
						myComposition.getInfoid(), myComposition.getClassid(),3);
				startActivity(intent);
			}
		});
		search(true);
	}
	/**
	 * With isSearch true, resets to a fresh load. Both branches always request page "1", so this
	 * method only ever reloads from the top. A role value other than "1" or "2" sends nothing.
	 */
	public void search(boolean isSearch){
		if (isSearch) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		if (UnitUtils.getisTeacheroruser(this).equals("1")) {
			new InfoClassListAsync(getSupportFragmentManager(), DynamicListActivity.this,
					this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),"1",mClassdata.getClassid(),"",isread,isfinish,startTime,endTime,"1",mPageSize);
		}else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
			// A student account without a student id shows the no-data panel, and isGetData then
			// blocks every pull until the activity is reopened.
			if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(this))) {
				linear_noData.setVisibility(View.VISIBLE);
				return;
			}
			new InfoListByStudentAsync(getSupportFragmentManager(), DynamicListActivity.this, 
					this, !mListview.isRefreshing()).execute(UnitUtils.getStudentId(this),UnitUtils.getUserId(this),"1",mClassdata.getClassid(),"",isread,isfinish,startTime,endTime,"1",mPageSize);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		// Both trimmed dates are required. A true result from compare_date is reported as start
		// later than end, and no request is sent.
		case R.id.search:
			isFirstLoding = true;
			startTime = text_time_start.getText().toString().trim();
			endTime = text_time_end.getText().toString().trim();
			if ( !startTime.equals("") && !endTime.equals("")) {
				boolean isCorrect = UnitUtils.compare_date(startTime, endTime);
				if (isCorrect) {
					DialogUtils.showEnsure(this, "开始时间不可以大于结束时间，请重新选择", null);
				}else {
					search(true);
				}
			}else {
				DialogUtils.showEnsure(this, "请选择正确的开始时间或结束时间", null);
			}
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
		// While any status panel is visible, the pull only stops its spinner; otherwise the list
		// reloads from page one.
		if (!isGetData()) {
			search(true);
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			// Derives the next 1-based page from the rows already shown. For example, 40 rows
			// gives 40 % 20 == 0 and requests page 3, while 45 rows gives 45 / 20 + 2 = 4.
			int count = mAdapter.getCount();
			int pageIndex = 0;// 第几加载页
			if (count % 20 == 0) {
				pageIndex = count / 20 + 1;
			} else {
				pageIndex = count / 20 + 2;
			}
			
			// Unlike search, any role other than "2" falls to the class-list task here.
			if (UnitUtils.getisTeacheroruser(this).equals("2")) {
				new InfoListByStudentAsync(getSupportFragmentManager(), DynamicListActivity.this, 
						this, !mListview.isRefreshing()).execute(UnitUtils.getStudentId(this),UnitUtils.getUserId(this),"1",mClassdata.getClassid(),"",isread,isfinish,startTime,endTime,String.valueOf(pageIndex),mPageSize);
			} else {
				new InfoClassListAsync(getSupportFragmentManager(), DynamicListActivity.this,
						this, !mListview.isRefreshing()).execute(UnitUtils.getUserId(this),"1",mClassdata.getClassid(),"",isread,isfinish,startTime,endTime,String.valueOf(pageIndex),mPageSize);
			}
		} else {
			refreshView.onRefreshComplete();
		}
	}
	/**
	 * 防止多次请求
	 * @return
	 */
	public boolean isGetData() {
		// Any visible panel (error, no data or loading) counts as busy, so pull gestures are
		// ignored until a callback hides them.
		if (linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}
	/********************************* 时间选择器 *********************************/
	private static int START_YEAR = 1900, END_YEAR = 2030;
	private void showDateTimePicker(final String type) {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which matches the month wheel's index for 1..12; the day
		// wheel index is day - 1.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 通过自定义控件绘制时间选择器
		dialog = new Dialog(this);
		dialog.setTitle("请选择日期与时间");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.picker_time_layout, null);

		// 年
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置年
		wv_year.setCyclic(true);// 循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		// 日
		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String
						.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					if (wv_day.getCurrentItem() >= wv_day.getAdapter()
							.getItemsCount()) {
						wv_day.setCurrentItem(0);
					}
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| (year_num % 400 == 0))
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					if (wv_day.getCurrentItem() >= wv_day.getAdapter()
							.getItemsCount()) {
						wv_day.setCurrentItem(0);
					}
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			// Same day-range rule as the year listener, but it reads the year from wv_year's
			// current item.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					if (wv_day.getCurrentItem() >= wv_day.getAdapter()
							.getItemsCount()) {
						wv_day.setCurrentItem(0);
					}
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					if (wv_day.getCurrentItem() >= wv_day.getAdapter()
							.getItemsCount()) {
						wv_day.setCurrentItem(0);
					}
				}
			}
		};
		// Only year and month are watched, because the day wheel never changes the other two.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		int textSize = 28;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view
				.findViewById(R.id.btn_datetime_cancel);
		// 确定
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 年
				int year_num = wv_year.getCurrentItem() + START_YEAR;
				// 月
				int month_num = wv_month.getCurrentItem() + 1;
				// 日
				int day_num = wv_day.getCurrentItem() + 1;
				// Pads the month and day to two digits, so month 3 and day 7 become "03" and "07",
				// which gives the yyyy-MM-dd text.
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);

				// Writes both the visible label and the matching field. The search button later
				// overwrites the field from the label anyway.
				if (type.equals("start")) {
					text_time_start.setText(new StringBuilder()
							.append(year_num)
							.append("-")
							.append(decimal.format(month_num))
							.append("-")
							.append(decimal.format(day_num)));
					startTime = new StringBuilder()
					.append(year_num)
					.append("-")
					.append(decimal.format(month_num))
					.append("-")
					.append(decimal.format(day_num)).toString().trim();
				} else if (type.equals("end")) {
					text_time_end.setText(new StringBuilder()
							.append(year_num)
							.append("-")
							.append(decimal.format(month_num))
							.append("-")
							.append(decimal.format(day_num)));
					endTime = new StringBuilder()
					.append(year_num)
					.append("-")
					.append(decimal.format(month_num))
					.append("-")
					.append(decimal.format(day_num)).toString().trim();
				}
				// Each showDateTimePicker call replaces this field with a new Dialog, so dismiss
				// acts on the dialog opened last.
				dialog.dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onInfoListClassSubComplete(int result, String errorinfo,
			ArrayList<Homework> mHomeWorkData, String PageIndex) {
		// A result of 0 is success: all panels are hidden first. If the data list is null, the
		// adapter is left as it was.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					// An empty first load clears the adapter and shows the no-data panel. An empty
					// later page only shows a toast, so the rows already shown stay.
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
						.show();
					}
				} else {
					isFirstLoding = false;
					Homework data = mHomeWorkData.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getInfoid();
					// Page "1" replaces the rows and any other page appends, which is why
					// pull-down and search both ask for page "1".
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		} else {
			// On failure, the error panel appears only when no page has loaded yet, while the
			// message dialog is shown every time.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		if (this != null && mListview != null) {
			// Stops the refresh indicator whatever the outcome, or the list would stay stuck in
			// the refreshing state.
			mListview.onRefreshComplete();
		}

	}

	/**
	 * Shows the server's message in a confirm dialog with no extra action.
	 */
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	@Override
	public void OnDynamicShowDeleteClick(int type, Object obj) {
		// Only type 1 reloads the list from page one; other types are ignored.
		if (type == 1) {
			search(true);
		}
	}
	
	/**
	 * Same handling as onInfoListClassSubComplete for the student task; changes to one should be
	 * mirrored in the other.
	 */
	@Override
	public void onInfoListByStudentComplete(int result, String errorinfo,
			ArrayList<Homework> mHomeWorkData, String PageIndex) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					if (isFirstLoding) {
						mAdapter.setDatasource(mHomeWorkData);
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
						.show();
					}
				} else {
					isFirstLoding = false;
					Homework data = mHomeWorkData.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getInfoid();
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
					} else {
						mAdapter.appendDatasource(mHomeWorkData);
					}
				}
			}
		} else {
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		if (this != null && mListview != null) {
			mListview.onRefreshComplete();
		}
		
	}
	
}
