/*
 * Shows a feed of Homework items for one class at a time, with a row of radio buttons to switch
 * between classes. Startup runs GetClassAsync. Its callback either sends the user away when there
 * are no classes, or it builds the buttons through setData, which checks the first class and calls
 * searchDynmic. searchDynmic and the pull-up handler start InfoListAsync or
 * InfoListByStudentAsync, depending on whether the role value is "1" or "2". Both callbacks then
 * update the shared adapter, the three overlay panels and the isFirstLoding flag. classId is set
 * by setData and by the radio listener, and it picks the class for every feed request.
 */
package com.cyvenor.teacher.ui.school;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvenor.teacher.adapter.ClassDynamicShowAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.InfoListAsync;
import com.cyvenor.teacher.task.InfoListByStudentAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.ui.me.user.UserTiShiCreateStudentsActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.MyRadioGroup;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClassDynamicActivity extends FragmentActivity implements
		View.OnClickListener, GetClassAsync.OnGetClassSubListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, InfoListByStudentAsync.OnInfoListByStudentSubListener,InfoListAsync.OnInfoListSubListener ,ClassDynamicShowAdapter.OnDynamicShowDeleteClickListener{


	/**
	 * Holds one RadioButton per class. Each button's view id is the class id and its tag is the
	 * ClassData, which the check listener reads back.
	 */
	MyRadioGroup radioGroup_class;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	ProgressDialog mDialog = null;
	private TextView mTitle_text;
	/**
	 * Stays empty until setData checks the first class, and is sent as the class filter of every
	 * feed request.
	 */
	String classId = "";
	ClassDynamicShowAdapter mAdapter;
	PullToRefreshListView mListview;
	/**
	 * True from a reset until a reply with items arrives. It decides whether an empty reply shows
	 * the no-data panel or only a toast, and whether a failure replaces the list with the error
	 * panel.
	 */
	private boolean isFirstLoding = true;
	private String mLastPostID;
	/**
	 * Sent as the page size of each feed request. The pull-up page arithmetic assumes the same 20,
	 * so change both together.
	 */
	String mPageSize = "20";
	private LinearLayout linear_class;
	private final String mPageName = "ClassDynamicActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_class_dynamic);
		MasterApplication.getInstance().addActivity(this);

		initView();

	}

	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// This progress dialog stays up through the class lookup. closeDialog removes it from the
		// class callback's no-class and error branches, or from either feed callback.
		mDialog = ProgressDialog.makeDialog("正在获取数据...");
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		mTitle_text = (TextView) this.findViewById(R.id.title_text);
		mTitle_text.setText("班级动态");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		radioGroup_class = (MyRadioGroup) findViewById(R.id.radioGroup_class);

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page; the two refresh callbacks below handle them.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		mAdapter = new ClassDynamicShowAdapter(getSupportFragmentManager(),this, this);
		mListview.setAdapter(mAdapter);
		
        searchClass();
	}
	
	
	public void searchClass() {
		
			GetClassAsync task = new GetClassAsync(getSupportFragmentManager(),
					this, this, false);
			task.execute(UnitUtils.getUserId(this), UnitUtils
					.getisTeacheroruser(this), "1", "1000000000", "1");
		
	}
	
	public void searchDynmic(boolean isSearch) {
		// A fresh search resets paging state, so the next non-empty reply replaces the list and an
		// empty one shows the no-data panel.
		if (isSearch) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		if (UnitUtils.getisTeacheroruser(this).equals("1")) {
			// The last argument is true only when no pull gesture is running, that is for searches
			// started at startup, by a class change or by a delete.
			InfoListAsync task = new InfoListAsync(getSupportFragmentManager(),
					this, this, !mListview.isRefreshing());

			task.execute(UnitUtils.getUserId(ClassDynamicActivity.this), "1", 
					classId, "", "", "", "", "", "1",mPageSize);
		} else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
			// A role "2" account with no student id makes no request. It gets a dialog whose
			// confirm opens UserTiShiCreateStudentsActivity and finishes this screen.
			if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(this))) {

				DialogUtils.showEnsure(this, getResources().getString(
						R.string.erro_user_nostudent),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								Intent intent = new Intent(
										ClassDynamicActivity.this,
										UserTiShiCreateStudentsActivity.class);
								startActivity(intent);
								ClassDynamicActivity.this.finish();
							}
						});

			} else {
				InfoListByStudentAsync task = new InfoListByStudentAsync(
						getSupportFragmentManager(), this, this,
						!mListview.isRefreshing());

				task.execute(UnitUtils.getStudentId(ClassDynamicActivity.this),UnitUtils.getUserId(ClassDynamicActivity.this), "1",
						classId, "", "", "", "", "", "1",mPageSize);

			}
		}

	}
	/**
	 * Always ends with a fresh feed search. With an empty list no buttons are added and classId
	 * keeps its previous value.
	 */
	public void setData(ArrayList<ClassData> mClassData) {
		
		
		
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mClassData.size() != 0) {
			for (int i = 0; i < mClassData.size(); i++) {

				final ClassData myclass = mClassData.get(i);
				final RadioButton radioButton = (RadioButton) inflater
						.inflate(R.layout.label_radiobutton_choose_class, null);
				radioButton.setTag(myclass);
				// Class ids must be integer strings, otherwise parseInt throws. The check listener
				// later looks the button up by this id.
				radioButton.setId(Integer.parseInt(myclass.getClassid()));
				radioButton.setText(myclass.getClassename());

				// Only the first class starts checked; for classes 12 and 15, classId becomes
				// "12".
				if (i == 0) {
					radioButton.setChecked(true);
					classId = myclass.getClassid();
				}
				radioGroup_class.addView(radioButton);
				
			}
			// The listener is attached after the loop, so the initial setChecked does not fire it
			// and only the single searchDynmic call below runs.
			radioGroup_class
					.setOnCheckedChangeListener(onClassSelectListner);

		}
		searchDynmic(true);

	}

	private RadioGroup.OnCheckedChangeListener onClassSelectListner = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			View button = group.findViewById(checkedId);
			ClassData myclass = (ClassData) button.getTag();
			classId = myclass.getClassid();
			searchDynmic(true);
		}
	};	
	
	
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
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		// A successful reply with a null list takes no action and leaves the progress dialog open.
		if (result == 0) {
			if (mClassData != null) {
				
				if (mClassData.size() == 0) {
					closeDialog();
					// No classes: a role-based dialog leads to TeacherClassManagementActivitynow
					// for "1" or to UserAddClassActivity for "2", and confirming it finishes this
					// screen.
					if (UnitUtils.getisTeacheroruser(this).equals("1")) {

						DialogUtils.showEnsure(ClassDynamicActivity.this,
								getResources().getString(R.string.erro_teacher_noclass),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												ClassDynamicActivity.this,
												TeacherClassManagementActivitynow.class);
										startActivity(intent);
										ClassDynamicActivity.this.finish();
									}
								});

					} else if (UnitUtils.getisTeacheroruser(this).equals("2")) {

						DialogUtils.showEnsure(ClassDynamicActivity.this,
								getResources().getString( R.string.erro_user_noclass),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												ClassDynamicActivity.this,
												UserAddClassActivity.class);
										startActivity(intent);
										ClassDynamicActivity.this.finish();
									}
								});

					}
				} else {
					setData(mClassData);

				}

			}

		} else {

			closeDialog();
			showError(errorinfo);
		}
	}

	void showError(String errorMessage) {
		DialogUtils.showEnsure(this, errorMessage, null);
	}

	public void closeDialog() {

		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While the error, no-data or loading panel is visible, the pull is ended at once without
		// a request.
		if (!isGetData())
			searchDynmic(true);
		else
			refreshView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			// The next page number comes from how many rows the adapter already holds, in pages of
			// 20. For example, 40 rows gives 40/20+1 = 3, and 45 rows gives 45/20+2 = 4.
			int count = mAdapter.getCount();
			int numPage;
			if (count % 20 == 0) {
				numPage = count / 20 + 1;
			} else {
				numPage = count / 20 + 2;
			}

			// Same requests as searchDynmic, but isFirstLoding is not reset, so an empty reply
			// here only shows a toast.
			if (UnitUtils.getisTeacheroruser(this).equals("1")) {
				InfoListAsync task = new InfoListAsync(getSupportFragmentManager(),
						this, this, !mListview.isRefreshing());

				task.execute(UnitUtils.getUserId(ClassDynamicActivity.this), "1", classId, "",
						"", "",  "", "",numPage + "",mPageSize);
			} else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
				InfoListByStudentAsync task = new InfoListByStudentAsync(
						getSupportFragmentManager(), this, this,
						!mListview.isRefreshing());

				task.execute(UnitUtils.getStudentId(ClassDynamicActivity.this), UnitUtils.getUserId(ClassDynamicActivity.this), "1", classId, "",
						"", "", "", "",
						numPage + "",mPageSize);
			}

		} else {
			refreshView.onRefreshComplete();
		}
	}

	public boolean isGetData() {
		return linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE;
	}

	
	

	@Override
	public void onInfoListByStudentComplete(int result, String errorinfo,
			ArrayList<Homework> mHomeWorkData, String PageIndex) {
	

		// Success hides all three panels before deciding what to show.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mHomeWorkData != null) {

				if (mHomeWorkData.size() == 0) {
					// An empty reply after a reset clears the adapter and shows the no-data panel,
					// which then blocks both pull gestures through isGetData.
					if (isFirstLoding) {

						mAdapter.setDatasource(mHomeWorkData);

						linear_noData.setVisibility(View.VISIBLE);

					} else {
						Toast.makeText(ClassDynamicActivity.this,
								"没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Keeps the last item's info id. Whether the list is replaced or appended
					// depends on the PageIndex the task reports, with "1" meaning replace.
					isFirstLoding = false;
					Homework data = mHomeWorkData
							.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getInfoid();

					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);

					} else {
						mAdapter.appendDatasource(mHomeWorkData);

					}

				}

			}

		} else {

			// On failure, the error panel covers the list only if nothing has loaded since the
			// last reset; the error dialog appears either way.
			if (isFirstLoding == true) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);

		}
		// Every outcome ends any running pull gesture and closes the progress dialog.
		if (ClassDynamicActivity.this != null && mListview != null) {
			mListview.onRefreshComplete();
		}
		closeDialog();
	}

	/**
	 * Handles role "1" replies exactly as onInfoListByStudentComplete handles role "2" replies;
	 * keep the two in step.
	 */
	@Override
	public void onInfoListSubComplete(int result, String errorinfo,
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
						Toast.makeText(ClassDynamicActivity.this,
								"没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					Homework data = mHomeWorkData
							.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getInfoid();

					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);

					} else {
						mAdapter.appendDatasource(mHomeWorkData);

					}

				}

			}

		} else {

			if (isFirstLoding == true) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);

		}
		if (ClassDynamicActivity.this != null && mListview != null) {
			mListview.onRefreshComplete();
		}
		closeDialog();
	}

	@Override
	public void OnDynamicShowDeleteClick(int type, Object obj) {
		// Type 1 from the adapter reloads the current class from page 1; other types are ignored.
		if(type ==1){
			searchDynmic(true);
		}
	}
}
