/*
 * Shows a weekly timetable grid, either the signed-in user's personal schedule or a chosen class's
 * schedule, and lets it be edited and saved. On start it fills the type spinner and loads the
 * subject list into the subject popup. It also loads the class list into the class spinner and the
 * class popup. Picking a type or class sets the cell height and fetches the matching 56-cell
 * schedule; the background task's callback then binds it to one of two grid adapters. The shared
 * fields chooseType (which schedule) and status (viewing or editing) steer every later step: a tap
 * on the edit bar starts editing, a cell tap opens a popup whose pick writes into the cell at pos,
 * and a second edit-bar tap packs the cells into eight row strings and sends them.
 */
package com.cyvenor.teacher.ui.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.CurriculumGirdAdapter;
import com.cyvenor.teacher.adapter.CurriculumTypeAdapter;
import com.cyvenor.teacher.adapter.PersonCourseAdapter;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.model.ClassCourseData;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.CurriculumType;
import com.cyvenor.teacher.model.PeronCourseData;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePersonClass;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChooseSubject;
import com.cyvenor.teacher.task.AlterClassCourseAsync;
import com.cyvenor.teacher.task.AlterMyCourseAsync;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.GetClassCourseAsync;
import com.cyvenor.teacher.task.GetCourseAsync;
import com.cyvenor.teacher.task.GetUserCourseAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.MyGridViewNoScroll;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课表
 */
public class MyCurriculumScheduleActivity extends FragmentActivity implements View.OnClickListener,GetClassAsync.OnGetClassSubListener ,AdapterView.OnItemClickListener,
PopupWindow_ChooseSubject.OnSubjectClickListener,GetCourseAsync.OnGetCourseSubListener,GetClassCourseAsync.OnGetClassCourseSubListener,GetUserCourseAsync.OnGetUserCourseSubListener,PopupWindow_ChoosePersonClass.OnClassClickListener,
AlterMyCourseAsync.OnAlterMyCourseSubListener,AlterClassCourseAsync.OnAlterClassCourseSubListener{
	/**
	 * Page name given to the analytics start and end calls in onResume and onPause; both calls
	 * must use the same string so the page's visits pair up.
	 */
	private final String mPageName="MyCurriculumScheduleActivity";
	
	
	private TextView mTitle_text;
	private LinearLayout linear_erro;// 加载出错布局
	private LinearLayout linear_noData;// 无数据布局
	/**
	 * Shown by both search methods and hidden only in the success branches of the two schedule
	 * callbacks.
	 */
	private LinearLayout linear_loading;// 加载中布局
    /**
     * One grid serves both schedules; the schedule callbacks set whichever adapter matches the
     * data just loaded, so the grid's adapter changes when the type changes.
     */
    MyGridViewNoScroll grid_course_test;
	
	private Spinner spinner_class;//班级
	private Spinner spinner_type;//类型
	
    LinearLayout linear_bottom;
    LinearLayout linear_edit;
    TextView text_edit;
    ImageView image_curriculum;
	
	
	
	private LinearLayout linear_class;//班级的整个线性布局
	private LinearLayout linear_curriculumType;//课表类型的整个线性布局
	private SpinnerClassAdapter mClassAdapter;
	private CurriculumTypeAdapter mCurriculumTypeAdapter;
	
	
	private String mLastPostID;//班级更多
	/**
	 * Set true by both search methods before each request. The callbacks use it to decide whether
	 * an empty result still gets a blank 56-cell grid (first answer) or only a toast.
	 */
	private boolean isFirstLoding=true;//是否是初次加载数据，用于加载更多的时候
	
	private List<ClassData> mMyClass=new ArrayList<ClassData>();//所有在教班级信息
	/**
	 * Id of the class picked in the class spinner, updated on every selection even in personal
	 * mode. It stays empty until the class list arrives, and searchByClass sends no request while
	 * it is empty. saveClassCourse also sends it.
	 */
	private String classId="";
	/**
	 * Holds the id of the chosen type entry, "1" or "2" as built in setData.
	 */
	private String curriculumTypeId="";
	ArrayList<Integer> height=new ArrayList<Integer>();
	ArrayList<Integer> width=new ArrayList<Integer>();
	
	
	ArrayList<ClassCourseData> test=new ArrayList<ClassCourseData>();
	String sort1,sort2,sort3,sort4,sort5,sort6,sort7,sort8;
	
	CurriculumGirdAdapter mAdapter;
	PersonCourseAdapter mAdapterPerson;
	/**
	 * Becomes 1 only when the current adapter holds exactly 56 cells. It goes back to 0 on each
	 * search and when a successful save's dialog is confirmed.
	 */
	int status=0;//0表示列表状态，1表示编辑状态
	
	PopupWindow_ChooseSubject mPopupWindow_ChooseSubject=null;
	PopupWindow_ChoosePersonClass mPopupWindow_ChoosePersonClass=null;
	
	/**
	 * Set only by the type spinner. While it is 0 the class spinner just records classId and
	 * fetches nothing.
	 */
	int chooseType=0;//0表示个人课表，1表示班级课表
	
	/**
	 * The layout must be set first because initView looks up its views; initView also starts the
	 * first requests through setData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_mycurriculum_schedule);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each start call here is paired with the matching end call in onPause.
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this); //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Pixel sizes handed to the adapters with each data set. hei is recomputed on each type or
	 * class selection before the fetch starts, so the callback uses the height of the current
	 * mode.
	 */
	int hei=0;//课表格子高度
	/**
	 * Computed once in initView as screen width / 7; for example, 1080 px gives 154.
	 */
	int wid=0;//课表格子宽度
	/**
	 * 初始化数据和UI控件
	 */
	private void initView() {
		// Finds the views, builds both popups and both adapters and attaches the spinner
		// listeners. It calls setData last, so every listener and adapter exists before any answer
		// can arrive.
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.school_curriculumschedule_title);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
		
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// An empty listener still makes the error layout clickable, so taps on it are consumed and
		// not passed to views beneath.
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		
		
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		
		linear_edit= (LinearLayout) findViewById(R.id.linear_edit);
		linear_edit.setOnClickListener(this);
		
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		
		text_edit= (TextView) findViewById(R.id.text_edit);
		
		image_curriculum= (ImageView) findViewById(R.id.image_curriculum);
		
		// Both popups report picks back to this activity; their lists are filled later by the
		// course and class callbacks.
		mPopupWindow_ChooseSubject=new PopupWindow_ChooseSubject(this, this);
		mPopupWindow_ChoosePersonClass=new PopupWindow_ChoosePersonClass(this, this);
		
		linear_curriculumType= (LinearLayout) findViewById(R.id.linear_curriculumType);
		linear_class= (LinearLayout) findViewById(R.id.linear_class);
		
		
		grid_course_test=(MyGridViewNoScroll)findViewById(R.id.grid_course_test);
		spinner_class = (Spinner) findViewById(R.id.spinner_class);
		mClassAdapter = new SpinnerClassAdapter(this,getSupportFragmentManager());
		spinner_class.setAdapter(mClassAdapter);
		
		spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				LogUtil.e("xuanxuan----","mClassAdapter.getCount()"+mClassAdapter.getCount());
				LogUtil.e("xuanxuan----","classId"+classId);
				// classId is stored before the mode check, so a later switch to class mode already
				// knows the chosen class.
				classId=mClassAdapter.getItem(position).getClassid();
				if(chooseType!=1)
				{
					arg0.setVisibility(View.VISIBLE);
					return;
				}
				// Classes of type "1" keep the bottom edit bar, and this branch subtracts 50dp
				// twice; the other branch hides the bar and subtracts it once. Both also remove
				// 80dp, the status bar and 1 px, then divide by 9. Example at 1920 px height,
				// density 3, status bar 72 px: (1920-240-72-300-1)/9 = 145 here,
				// (1920-240-72-150-1)/9 = 161 in the else branch.
				if(mClassAdapter.getItem(position).getType().equals("1"))
				{
					hei=(UnitUtils.getScreenHeight(MyCurriculumScheduleActivity.this)-UnitUtils.dip2px(MyCurriculumScheduleActivity.this, 80)-UnitUtils.getStatusBarHeight(MyCurriculumScheduleActivity.this)-2*UnitUtils.dip2px(MyCurriculumScheduleActivity.this, 50)-1)/9;
					searchByClass();
					linear_bottom.setVisibility(View.VISIBLE);
				}else{
					hei=(UnitUtils.getScreenHeight(MyCurriculumScheduleActivity.this)-UnitUtils.dip2px(MyCurriculumScheduleActivity.this, 80)-UnitUtils.getStatusBarHeight(MyCurriculumScheduleActivity.this)-UnitUtils.dip2px(MyCurriculumScheduleActivity.this, 50)-1)/9;
					searchByClass();
					linear_bottom.setVisibility(View.GONE);
				}
				arg0.setVisibility(View.VISIBLE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				LogUtil.e("xuanxuan---onNothingSelected--------","classId"+classId);
				arg0.setVisibility(View.VISIBLE);
			}
		});
		
		spinner_type = (Spinner) findViewById(R.id.spinner_type);
		mCurriculumTypeAdapter = new CurriculumTypeAdapter(this);
		spinner_type.setAdapter(mCurriculumTypeAdapter);
		spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Ids come from setData: "1" selects the personal schedule, "2" the class
				// schedule; any other id only keeps the spinner visible.
				curriculumTypeId = mCurriculumTypeAdapter.getItem(position).getId();
				if(curriculumTypeId.equals("1"))
				{
					chooseType=0;
					linear_class.setVisibility(View.GONE);
					linear_bottom.setVisibility(View.VISIBLE);
					// Personal mode always shows the edit bar, so it uses the same two-bar height
					// formula as a class of type "1".
					hei=(UnitUtils.getScreenHeight(MyCurriculumScheduleActivity.this)-UnitUtils.dip2px(MyCurriculumScheduleActivity.this, 80)-UnitUtils.getStatusBarHeight(MyCurriculumScheduleActivity.this)-2*UnitUtils.dip2px(MyCurriculumScheduleActivity.this, 50)-1)/9;
					searchPersonCourse();
				}else if(curriculumTypeId.equals("2")){
					chooseType=1;
					// The selected class is applied again, so the class grid gets that class's
					// height and edit bar rather than the personal schedule's.
					int classPosition = spinner_class.getSelectedItemPosition();
					// getSelectedItemPosition is -1 (AdapterView.INVALID_POSITION) while the class
					// list is empty. In that case searchByClass runs directly, keeps the previous
					// hei, shows the loading view and sends nothing if classId is still empty.
					if (classPosition >= 0) {
						spinner_class.getOnItemSelectedListener().onItemSelected(spinner_class, spinner_class.getSelectedView(), classPosition, spinner_class.getSelectedItemId());
					} else {
						searchByClass();
					}
					linear_class.setVisibility(View.VISIBLE);
				}
				arg0.setVisibility(View.VISIBLE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});
		
		
		
		// Both adapters exist from the start; the schedule callbacks decide which one the grid
		// shows.
		mAdapter=new CurriculumGirdAdapter(this);
		mAdapterPerson=new PersonCourseAdapter(this);
		
		grid_course_test.setOnItemClickListener(this);
	
		wid=UnitUtils.getScreenWidth(this)/7;
		setData();
	}
	
	
	/**
	 * 根据班级查询课程表
	 */
	public void searchByClass(){
		// Resets to viewing mode and shows the loading view before the request. The result arrives
		// in onGetClassCourseSubComplete. The last argument, "56", equals the cell count that
		// editing requires.
		isFirstLoding=true;
		status=0;
		initStuatus();
		linear_loading.setVisibility(View.VISIBLE);
	    if(!MyTextUtils.isNullorEmpty(classId))
	    {
	    	new GetClassCourseAsync(getSupportFragmentManager(),this,this).execute(
					classId,
					"0",
					"1",
					"56");
	    }
		
		
	}
	/**
	 * 老师查询个人课表
	 */
	public void searchPersonCourse(){
		// Same reset as searchByClass, but the request is always sent, with the stored user id.
		// Its answer arrives in onGetUserCourseSubComplete.
		isFirstLoding=true;
		status=0;
		initStuatus();
		linear_loading.setVisibility(View.VISIBLE);
		new GetUserCourseAsync(getSupportFragmentManager(),this,this).execute(
				UnitUtils.getUserId(this),
				"1",
				"1",
				"56");
		
	}
	
	
	/**
	 * Fills the type spinner with two fixed entries, then starts the subject-list and class-list
	 * requests. Their answers fill the subject popup, the class spinner and the class popup. The
	 * first entry, id "1", is at position 0, where a spinner starts selected.
	 */
	public void setData()
	{
		//设置课程表类型的列表
		List<CurriculumType> mCurriculumType=new ArrayList<CurriculumType>();
		mCurriculumType.add(new CurriculumType("1", "我的课表"));
		mCurriculumType.add(new CurriculumType("2", "班级课表"));
		mCurriculumTypeAdapter.setDatasource(mCurriculumType);
		
		new GetCourseAsync(MyCurriculumScheduleActivity.this, this).execute("2");
		
		new GetClassAsync(getSupportFragmentManager(),MyCurriculumScheduleActivity.this,this,false).execute(
				UnitUtils.getUserId(this), 
				UnitUtils.getisTeacheroruser(this),
				"1",
				"1000000000",
				"1");
	} 
	
	/**
	 * Matches the edit bar's label and icon to status: 0 shows the edit prompt and 1 the save
	 * prompt; any other value leaves both unchanged.
	 */
	public void initStuatus()
	{
		if(status==0)
		{
			text_edit.setText("编辑课程表");
			image_curriculum.setImageResource(R.drawable.curriculum_edit);
		}else  if(status==1){
			text_edit.setText("保存课程表");
			image_curriculum.setImageResource(R.drawable.curriculum_save);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.linear_edit:
			// First tap: editing starts only when the current schedule has exactly 56 cells. The
			// callbacks ensure this by padding an empty first result; otherwise an error dialog
			// appears and status stays 0.
			if(status==0)
			{
				if(chooseType==0)
				{
					if(mAdapterPerson.getData().size()==56)
					{
						mAdapterPerson.setEdit(mAdapterPerson.getData());
						text_edit.setText("保存课程表");
						image_curriculum.setImageResource(R.drawable.curriculum_save);
						status=1;
					}else {
						showError("无法进行编辑");			
					}
				}else  if(chooseType==1){
					if(mAdapter.getData().size()==56)
					{
						mAdapter.setEdit(mAdapter.getData());
						text_edit.setText("保存课程表");
						image_curriculum.setImageResource(R.drawable.curriculum_save);
						status=1;
					}else {
						showError("无法进行编辑");
					}
				}
			}else if(status==1){
				// Second tap: the 56 cells are read in order as eight runs of seven (indices 0–6,
				// 7–13, … 49–55), and each run becomes one of sort1…sort8. A cell with no class id
				// is sent as "1". For example, index 10 falls in 7–13 and becomes the fourth entry
				// of sort2.
				if(chooseType==0)
				{
					List<PeronCourseData> courseData=mAdapterPerson.getData();
					
					
					List<String> listSort1=new ArrayList<String>();
					for(int i=0;i<7;i++)
					{
						PeronCourseData mPeronCourseData=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(mPeronCourseData.getClassid()))
						{
							listSort1.add("1");
						}else {
							listSort1.add(mPeronCourseData.getClassid());
						}	
					}
					sort1=MyTextUtils.listToString(listSort1);
					
					List<String> listSort2=new ArrayList<String>();
					for(int i=7;i<14;i++)
					{
						PeronCourseData mPeronCourseData=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(mPeronCourseData.getClassid()))
						{
							listSort2.add("1");
						}else {
							listSort2.add(mPeronCourseData.getClassid());
						}						
					}
					sort2=MyTextUtils.listToString(listSort2);
					
					
					List<String> listSort3=new ArrayList<String>();
					for(int i=14;i<21;i++)
					{
						PeronCourseData mPeronCourseData=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(mPeronCourseData.getClassid()))
						{
							listSort3.add("1");
						}else {
							listSort3.add(mPeronCourseData.getClassid());
						}	
					}
					sort3=MyTextUtils.listToString(listSort3);
					
					List<String> listSort4=new ArrayList<String>();
					for(int i=21;i<28;i++)
					{
						PeronCourseData mPeronCourseData=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(mPeronCourseData.getClassid()))
						{
							listSort4.add("1");
						}else {
							listSort4.add(mPeronCourseData.getClassid());
						}	
					}
					sort4=MyTextUtils.listToString(listSort4);
					
					List<String> listSort5=new ArrayList<String>();
					for(int i=28;i<35;i++)
					{
						PeronCourseData mPeronCourseData=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(mPeronCourseData.getClassid()))
						{
							listSort5.add("1");
						}else {
							listSort5.add(mPeronCourseData.getClassid());
						}	
					}
					sort5=MyTextUtils.listToString(listSort5);
					
					List<String> listSort6=new ArrayList<String>();
					for(int i=35;i<42;i++)
					{
						PeronCourseData mPeronCourseData=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(mPeronCourseData.getClassid()))
						{
							listSort6.add("1");
						}else {
							listSort6.add(mPeronCourseData.getClassid());
						}	
					}
					sort6=MyTextUtils.listToString(listSort6);
					
					List<String> listSort7=new ArrayList<String>();
					for(int i=42;i<49;i++)
					{
						PeronCourseData mPeronCourseData=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(mPeronCourseData.getClassid()))
						{
							listSort7.add("1");
						}else {
							listSort7.add(mPeronCourseData.getClassid());
						}	
					}
					sort7=MyTextUtils.listToString(listSort7);
					
					List<String> listSort8=new ArrayList<String>();
					for(int i=49;i<56;i++)
					{
						PeronCourseData mPeronCourseData=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(mPeronCourseData.getClassid()))
						{
							listSort8.add("1");
						}else {
							listSort8.add(mPeronCourseData.getClassid());
						}	
					}
					sort8=MyTextUtils.listToString(listSort8);
					
					for(int i=0;i<courseData.size();i++)
					{
						PeronCourseData course=courseData.get(i);
						LogUtil.e("xuanxuan--------",course.getClassname()+"^^^^^^");
						LogUtil.e("xuanxuan--------",course.getClassid()+"^^^^^^");	
					}
					// status stays 1 here; it returns to 0 only after the save succeeds and its
					// dialog is confirmed.
					saveMyCourse();
				}else  if(chooseType==1){
					// Same packing for the class schedule, but using course ids, with "12" sent
					// for an empty cell.
					List<ClassCourseData> courseData=mAdapter.getData();
					
					List<String> listSort1=new ArrayList<String>();
					for(int i=0;i<7;i++)
					{
						ClassCourseData course=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(course.getCourseid()))
						{
							listSort1.add("12");
						}else {
							listSort1.add(course.getCourseid());
						}							
					}
					sort1=MyTextUtils.listToString(listSort1);
					
					List<String> listSort2=new ArrayList<String>();
					for(int i=7;i<14;i++)
					{
						ClassCourseData course=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(course.getCourseid()))
						{
							listSort2.add("12");
						}else {
							listSort2.add(course.getCourseid());
						}	
					}
					sort2=MyTextUtils.listToString(listSort2);
					
					List<String> listSort3=new ArrayList<String>();
					for(int i=14;i<21;i++)
					{
						ClassCourseData course=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(course.getCourseid()))
						{
							listSort3.add("12");
						}else {
							listSort3.add(course.getCourseid());
						}			
					}
					sort3=MyTextUtils.listToString(listSort3);
					
					List<String> listSort4=new ArrayList<String>();
					for(int i=21;i<28;i++)
					{
						ClassCourseData course=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(course.getCourseid()))
						{
							listSort4.add("12");
						}else {
							listSort4.add(course.getCourseid());
						}		
					}
					sort4=MyTextUtils.listToString(listSort4);
					
					List<String> listSort5=new ArrayList<String>();
					for(int i=28;i<35;i++)
					{
						ClassCourseData course=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(course.getCourseid()))
						{
							listSort5.add("12");
						}else {
							listSort5.add(course.getCourseid());
						}	
					}
					sort5=MyTextUtils.listToString(listSort5);
					
					List<String> listSort6=new ArrayList<String>();
					for(int i=35;i<42;i++)
					{
						ClassCourseData course=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(course.getCourseid()))
						{
							listSort6.add("12");
						}else {
							listSort6.add(course.getCourseid());
						}			
					}
					sort6=MyTextUtils.listToString(listSort6);
					
					List<String> listSort7=new ArrayList<String>();
					for(int i=42;i<49;i++)
					{
						ClassCourseData course=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(course.getCourseid()))
						{
							listSort7.add("12");
						}else {
							listSort7.add(course.getCourseid());
						}
					}
					sort7=MyTextUtils.listToString(listSort7);
					
					List<String> listSort8=new ArrayList<String>();
					for(int i=49;i<56;i++)
					{
						ClassCourseData course=courseData.get(i);
						if(MyTextUtils.isNullorEmpty(course.getCourseid()))
						{
							listSort8.add("12");
						}else {
							listSort8.add(course.getCourseid());
						}		
					}
					sort8=MyTextUtils.listToString(listSort8);
					
					for(int i=0;i<courseData.size();i++)
					{
						ClassCourseData course=courseData.get(i);
						LogUtil.e("xuanxuan--------",course.getCoursename()+"^^^^^^");
					}
					saveClassCourse();
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 保存我的课程表
	 */
	public void saveMyCourse(){
		// Sends the user id plus the eight row strings. onClick fills sort1…sort8 just before
		// calling this, and the answer arrives in onAlterMyCourseSubComplete.
		new AlterMyCourseAsync(getSupportFragmentManager(), this,this).execute(
				UnitUtils.getUserId(this),
				sort1,
				sort2,
				sort3,
				sort4,
				sort5,
				sort6,
				sort7,
				sort8);
	}
	
	
	/**
	 * 保存班级课程表
	 */
	public void saveClassCourse(){
		// Sends classId with the same eight row strings; the answer arrives in
		// onAlterClassCourseSubComplete.
		new AlterClassCourseAsync(getSupportFragmentManager(), this,this).execute(
				classId,
				sort1,
				sort2,
				sort3,
				sort4,
				sort5,
				sort6,
				sort7,
				sort8);
	}
	
	
	
	
	/**
	 * 加载老师的所有在教班级的回调函数
	 */
	@Override
	public void onGetClassSubComplete(int result, String errorinfo,final ArrayList<ClassData> mClassData, String PageIndex) {
		// Only a successful, non-null result changes state; a failure shows errorinfo in a dialog.
		if (result == 0) {
			if (mClassData != null) {
				mMyClass = mClassData;
				mClassAdapter.setDatasource(mMyClass);
				// With no classes, the dialog's button opens a screen chosen by the stored role
				// ("1" or "2") and finishes this one; any other role value shows no dialog.
				if (mClassData.size() == 0) {//没有班级的老师跑到个人添加班级界面；
					if(UnitUtils.getisTeacheroruser(this).equals("1"))//如果是老师
					{
						DialogUtils.showEnsure(this, getResources().getString(R.string.erro_teacher_noclass), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent(MyCurriculumScheduleActivity.this,
										TeacherClassManagementActivitynow.class);
								MyCurriculumScheduleActivity.this.startActivity(intent);
								MyCurriculumScheduleActivity.this.finish();
							}
						});
					}else if(UnitUtils.getisTeacheroruser(this).equals("2")){
						DialogUtils.showEnsure(this, getResources().getString(R.string.erro_user_noclass), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent(MyCurriculumScheduleActivity.this,
										UserAddClassActivity.class);
								MyCurriculumScheduleActivity.this.startActivity(intent);
								MyCurriculumScheduleActivity.this.finish();
							}
						});
					}			
				} else {
					ClassData data = mClassData.get(mClassData.size()- 1);
					mLastPostID = data.getClassid();
				
					// With classes present, the class popup gets the same list as the spinner, so
					// personal-schedule cells can be assigned any of them.
					mPopupWindow_ChoosePersonClass.setData(mClassData);
				}
			}
		} else {
			showError(errorinfo);
		}
	}
	/**
	 * 显示错误对话框
	 */
	void showError(String message)
	{
		// No button handler is passed, so confirming the dialog only dismisses it.
		DialogUtils.showEnsure(this, message, null);
	}

	/**
	 * Index into the 56-cell adapter data of the cell being edited. onItemClick sets it and the
	 * popup pick callbacks read it later. It starts at -1 and is not reset, so it keeps the last
	 * mapped value.
	 */
	int pos=-1;
	//点击编辑的课程表的每一个Item事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps act only while editing (status 1).
		if(status==1)
		{
			// Positions 0–8 and every multiple of 8 are ignored. The rest fall into runs of seven,
			// and run r (r = 1..8, starting at 8r+1) maps position p to p-(8+r). For example,
			// position 20 is in run 2 and gives pos 10, the same index the save loop puts in
			// sort2.
			if( position==0||position==1||position==2||position==3||position==4||position==5||position==6||position==7||position==8||position%8==0)
			{
				
			}else {
				if(position==9||position==10||position==11||position==12||position==13||position==14||position==15)
				{
					pos=position-9;
				}else if(position==17||position==18||position==19||position==20||position==21||position==22||position==23)
				{
					pos=position-10;
				}else if(position==25||position==26||position==27||position==28||position==29||position==30||position==31)
				{
					pos=position-11;
				}else if( position==33||position==34||position==35||position==36||position==37||position==38||position==39)
				{
					pos=position-12;
				}else if( position==41||position==42||position==43||position==44||position==45||position==46||position==47)
				{
					 pos=position-13;
				}else if(position==49||position==50||position==51||position==52||position==53||position==54||position==55)
				{
					pos=position-14;
				}else if(position==57||position==58||position==59||position==60||position==61||position==62||position==63)
				{
					pos=position-15;
				}else if(position==65||position==66||position==67||position==68||position==69||position==70||position==71)
				{
					 pos=position-16;
				}
				
			     // The popup for the current mode opens only when the adapter returns a cell. The
			     // popup's pick later writes through mCourse or mCoursePerson at pos.
			     if(pos!=-1)
				 {
			    	if(chooseType==0)
					{
			    		mCoursePerson=mAdapterPerson.getItem(pos);
						if(mCoursePerson!=null)
						{
							mPopupWindow_ChoosePersonClass.showAtLocation((View) findViewById(R.id.main),
									Gravity.CENTER,
									0,
									0);
						}	
					}else if(chooseType==1){
						mCourse=mAdapter.getItem(pos);
						if(mCourse!=null)
						{
							mPopupWindow_ChooseSubject.showAtLocation((View) findViewById(R.id.main),
									Gravity.CENTER,
									0,
									0);
						}	
					}
			      }
			}
		}
	}

	//班级课程表中，点击科目
	ClassCourseData mCourse=null;
	/**
	 * Copies the picked subject's name and id into the cell held in mCourse and gives it back to
	 * the adapter at pos. onItemClick must have set both first, since mCourse starts null.
	 */
	@Override
	public void OnSubjectClick(CourseData myclass) {
		LogUtil.e("xuanxuan----","科目名称"+myclass.getCoursename());
		LogUtil.e("xuanxuan----","科目id"+myclass.getCourseid());
		mCourse.setCoursename(myclass.getCoursename());
		mCourse.setCourseid(myclass.getCourseid());
		mAdapter.setEditData(pos, mCourse);
	}
	
	@Override
	public void onGetCourseSubComplete(int result, String errorinfo,ArrayList<CourseData> mClassData) {
		// On failure the subject popup keeps whatever list it had and no error is shown.
		if (result == 0) {
			mPopupWindow_ChooseSubject.setData(mClassData);
		}
		
	}
	
	/**
	 * 获取班级课程表的回调函数
	 */
	@Override
	public void onGetClassCourseSubComplete(int result, String errorinfo,ArrayList<ClassCourseData> mClassData) {
		if (result == 0) {
			// On success the error, empty and loading layouts are hidden before the data is
			// checked.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if(mClassData !=null)
			{
				LogUtil.e("-----------","*4444444****"+mClassData.size());
			    // An empty first answer is padded to 56 blank cells, so the grid draws and editing
			    // passes its size-56 check. An empty answer after isFirstLoding is already false
			    // only shows a toast.
			    if(mClassData.size()==0)
			    {
			    	if(isFirstLoding)
			    	{
			    		for(int i=0;i<56;i++)
			    		{
			    			ClassCourseData mPeronCourseData=new ClassCourseData();
			    			mClassData.add(mPeronCourseData);
			    		}
			    		isFirstLoding = false;
			    		// setAdapter also switches the grid away from the personal adapter if it
			    		// was showing.
			    		grid_course_test.setAdapter(mAdapter);
						mAdapter.setDatasource(mClassData,wid,hei);
			    	}else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();				
					}
			    	
	
			    }else{
					isFirstLoding = false;
					grid_course_test.setAdapter(mAdapter);
					mAdapter.setDatasource(mClassData,wid,hei);
			    }
				
			}
		} else {
			showError(errorinfo);
		}
	}
	
	/**
	 * 获取老师个人课表的回调函数
	 */
	@Override
	public void onGetUserCourseSubComplete(int result, String errorinfo,ArrayList<PeronCourseData> mClassData) {
	
		// Mirrors onGetClassCourseSubComplete for the personal schedule: it pads with blank
		// PeronCourseData and binds the personal adapter.
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if(mClassData !=null)
			{
				LogUtil.e("-----------","*4444444****"+mClassData.size());
			    if(mClassData.size()==0)
			    {
			    	if(isFirstLoding)
			    	{
			    		for(int i=0;i<56;i++)
			    		{
			    			PeronCourseData mPeronCourseData=new PeronCourseData();
			    			mClassData.add(mPeronCourseData);
			    		}	
			    		
			    		isFirstLoding = false;						    		
			    		grid_course_test.setAdapter(mAdapterPerson);
						mAdapterPerson.setDatasource(mClassData,wid,hei);
			    	}else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();				
					}
			    }else{
			    	isFirstLoding = false;
					grid_course_test.setAdapter(mAdapterPerson);
					mAdapterPerson.setDatasource(mClassData,wid,hei);
			    }
			}
		} else {
			showError(errorinfo);
		}
		
	}
	
	
	/**
	 * 获取个人课表班级的popup的事件
	 */
	PeronCourseData mCoursePerson=null;
	@Override
	public void OnClassClick(ClassData myclass) {
		LogUtil.e("xuanxuan----","班级名称"+myclass.getClassename());
		LogUtil.e("xuanxuan----","班级id"+myclass.getClassid());
		// Writes the picked class into the cell chosen in onItemClick; mCoursePerson and pos must
		// already be set by that tap.
		mCoursePerson.setClassname(myclass.getClassename());
		mCoursePerson.setClassid(myclass.getClassid());
		mAdapterPerson.setEditData(pos, mCoursePerson);
	}
	
	
	/**
	 * 保存个人课表的回调函数
	 */
	@Override
	public void onAlterMyCourseSubComplete(int result, String errorinfo) {
		if (result == 0) {
			// On success the returned message is shown. The adapter returns to display mode and
			// status to 0 only when the dialog's button is pressed.
			DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					mAdapterPerson.setShow( mAdapterPerson.getData());
					status=0;
					initStuatus();
				}
			});	
		} else {
			showError(errorinfo);
		}
		
	}
	
	
	/**
	 * 保存班级课程表的回调函数
	 */
	@Override
	public void onAlterClassCourseSubComplete(int result, String errorinfo) {
		if (result == 0) {
			// Same flow as the personal save callback, applied to the class adapter.
			DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					mAdapter.setShow( mAdapter.getData());
					status=0;
					initStuatus();
				}
			});	
		} else {
			showError(errorinfo);
		}	
	}
	
}
