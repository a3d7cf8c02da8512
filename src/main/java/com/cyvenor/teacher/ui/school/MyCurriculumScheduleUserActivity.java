/*
 * Shows a weekly timetable grid for one of the user's classes. On creation it sizes the grid cells
 * from the screen, shows a progress dialog and requests the user's classes. The class list fills a
 * spinner, and each spinner selection requests that class's courses. The course result replaces
 * the grid contents, drawn with the precomputed cell width and height. With no classes, a prompt
 * chosen by the role flag sends the user elsewhere and finishes this screen. The error panel
 * retries the course request.
 */
package com.cyvenor.teacher.ui.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.CurriculumGirdAdapter;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.model.ClassCourseData;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.GetClassCourseAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.MyGridViewNoScroll;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCurriculumScheduleUserActivity extends FragmentActivity implements View.OnClickListener,
	GetClassAsync.OnGetClassSubListener, GetClassCourseAsync.OnGetClassCourseSubListener{

	private final String mPageName="MyCurriculumScheduleUserActivity";
	private TextView mTitle_text;
	CurriculumGirdAdapter mAdapter;
	private SpinnerClassAdapter mClassAdapter;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	private String mLastPostID;
	private boolean isFirstLoding = true;
	MyGridViewNoScroll grid_course_test;
	/**
	 * Replaced by the list from the class callback and handed to the spinner adapter.
	 */
	private List<ClassData> mMyClass = new ArrayList<ClassData>();
	private String classId ="";
	private Spinner spinner_class;
	ArrayList<ClassCourseData> test = new ArrayList<ClassCourseData>();
	ProgressDialog mDialog=null;
	/**
	 * Cell width and height in pixels, computed once in initView and passed with every course list
	 * to the grid adapter.
	 */
	int hei = 0; int wid = 0;
	ClassCourseData mCourse = null; int pos = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_mycurriculum_schedule_user);
		LogUtil.e("tester-------", "学生学生-------------");
		MasterApplication.getInstance().addActivity(this);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.school_curriculumschedule_title);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				search(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		
		grid_course_test = (MyGridViewNoScroll) findViewById(R.id.grid_course_test);
		spinner_class = (Spinner) findViewById(R.id.spinner_class);
		mClassAdapter = new SpinnerClassAdapter(MyCurriculumScheduleUserActivity.this, getSupportFragmentManager());
		spinner_class.setAdapter(mClassAdapter);
		// Any selection, including the one made when the adapter gets its data, sets classId and
		// starts a course request. The spinner is kept visible either way.
		spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.e("tester----", "mClassAdapter.getCount()"+mClassAdapter.getCount());
				classId = mClassAdapter.getItem(position).getClassid();
				LogUtil.e("tester----", "classId"+classId);
				searchByClass();
				parent.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				LogUtil.e("tester---onNothingSelected--------", "classId"+classId);
				parent.setVisibility(View.VISIBLE);
			}
		});
		mAdapter = new CurriculumGirdAdapter(MyCurriculumScheduleUserActivity.this);
		grid_course_test.setAdapter(mAdapter);
		// cell size: 8 columns across the screen, 9 rows below the title and spinner bars
		wid = (UnitUtils.getScreenWidth(this)) / 8;
		hei = (UnitUtils.getScreenHeight(this) - UnitUtils.dip2px(this, 80) 
				- UnitUtils.getStatusBarHeight(this) - UnitUtils.dip2px(this, 50) - 1 )/9;
		
		// Shown before the class request. It is closed on class failure, on the no-class path, or
		// after the course reply.
		mDialog = ProgressDialog.makeDialog("正在获取数据...");
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		new GetClassAsync(getSupportFragmentManager(), this,
			MyCurriculumScheduleUserActivity.this,false).execute(new String[] { UnitUtils.getUserId(this), UnitUtils.getisTeacheroruser(this),
				"1", "1000000000", "1" });
	}
	
	/**
	 * Every request sends the same fixed arguments after classId, so the whole schedule for the
	 * class arrives in one reply and replaces the grid. This method always resets the first-load
	 * flag, so an empty schedule shows the no-data panel.
	 */
	public void searchByClass() {	
		isFirstLoding = true;
		new GetClassCourseAsync(getSupportFragmentManager(), this,MyCurriculumScheduleUserActivity.this)
			.execute(new String[] { classId,"1","1", "56" });
	}
	
	/**
	 * Same request as searchByClass but built without the fragment manager. Passing true also
	 * resets the first-load state.
	 */
	public void search(boolean isRefresh) {
		if(isRefresh){
			isFirstLoding = true;
			mLastPostID = "0";
		}			
		new GetClassCourseAsync(MyCurriculumScheduleUserActivity.this,this)
			.execute(new String[] { classId,"1","1", "56" });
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
	 * A result of 0 means success. On a non-empty list, the last class id is stored and the
	 * spinner is filled, which leads to a course request. The progress dialog stays open until
	 * that request completes. An empty list closes the dialog and shows a prompt chosen by the
	 * role flag "1" or "2".
	 */
	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		if (result == 0) {
			if (mClassData != null) {
				mMyClass = mClassData;
				if (mClassData.size() == 0) {// 班级数为0
					if(mDialog!=null){
						mDialog.dismiss();
					}		
					if(UnitUtils.getisTeacheroruser(this).equals("1")){
		         		String erro = getResources().getString(R.string.erro_teacher_noclass);
		     		DialogUtils.showEnsure(MyCurriculumScheduleUserActivity.this, erro, new DialogInterface.OnClickListener() {
		     			
		     			@Override
		     			public void onClick(DialogInterface dialog, int which) {
		     				Intent intent = new Intent(MyCurriculumScheduleUserActivity.this, TeacherClassManagementActivitynow.class);
		     				startActivity(intent);
		     				finish();
		     			}
		     		});
						}else if(UnitUtils.getisTeacheroruser(this).equals("2")){
			         	String erro = getResources().getString(R.string.erro_user_noclass);
			     		DialogUtils.showEnsure(MyCurriculumScheduleUserActivity.this, erro, new DialogInterface.OnClickListener() {
			     			
			     			@Override
			     			public void onClick(DialogInterface dialog, int which) {
			     				Intent intent = new Intent(MyCurriculumScheduleUserActivity.this, UserAddClassActivity.class);
			     				startActivity(intent);
			     				finish();
			     			}
			     		});
						}
				} else {
					ClassData data = mClassData.get(mClassData.size() - 1);
					mLastPostID = data.getClassid();
					mClassAdapter.setDatasource(mMyClass);
				}
			}
		} else {
			if(mDialog!=null){
				mDialog.dismiss();
			}
			showError(errorinfo);
		}
	}
	
	public void closeDialog(){
		if(mDialog!=null){
			mDialog.dismiss();
		}		
	}
	
	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	/**
	 * On success the panels are hidden. An empty first result shows the no-data panel, and any
	 * non-empty result replaces the grid. A failure shows the error panel only while the
	 * first-load flag is set, and always shows the error dialog. The progress dialog is closed at
	 * the end in every case.
	 */
	@Override
	public void onGetClassCourseSubComplete(int result, String errorinfo,
			ArrayList<ClassCourseData> mClassData) {
		if(result == 0){
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if(mClassData!=null){
				LogUtil.e("-----------", "*4444444****"+mClassData.size());
				if(mClassData.size() == 0){
					if(isFirstLoding){
						mAdapter.setDatasource(mClassData,wid,hei);
						linear_noData.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(MyCurriculumScheduleUserActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();;
					}
				}else{
					isFirstLoding = false;
					mAdapter.setDatasource(mClassData,wid,hei);
				}
			}
		}else {
			// 加载重试
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		closeDialog();
	}

	
}
