/*
 * Shows a teacher's classes: GetClassAsync fills a spinner, and a ViewPager holds three fragments
 * (class details, teachers, students) that all receive the chosen ClassData. Tapping a header
 * switches the page without animation and moves the header highlight. The class list reloads on
 * every resume and on EventBus event type 5. Grade and course lists load once at startup and go
 * only to the class fragment. A popup menu on the right image opens the join-class or create-class
 * screen.
 */
package com.cyvenor.teacher.ui.me.teacher.classs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.adapter.ViewPagerFragmentAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.GraderData;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.GetCourseAsync;
import com.cyvenor.teacher.task.GetGraderAsync;
import com.cyvenor.teacher.ui.me.teacher.TeacherAddClassActivity;
import com.cyvenor.teacher.ui.me.teacher.TeacherCreateClassActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherClassManagementActivitynow extends FragmentActivity implements View.OnClickListener,GetClassAsync.OnGetClassSubListener,GetCourseAsync.OnGetCourseSubListener,GetGraderAsync.OnGetGraderSubListener{
	//---------------------------------------------------------------
	private final String mPageName = "TeacherClassManagementActivitynow";
	
	/**
	 * Request code passed when the popup's create item starts TeacherCreateClassActivity.
	 */
	private final int REQUESTCODEcreate=1;
	
	/**
	 * Request code passed when the popup's join item starts TeacherAddClassActivity.
	 */
	private final int REQUESTCODEadd=2;
	//---------------------------------------------------------------
	ClassDeatailFragment mClassFragment=new ClassDeatailFragment();
	
	StudentClassDeatailFragment mStudentFragment=new StudentClassDeatailFragment();
	
	TeacherDeatailFragment mTeacherFragment=new TeacherDeatailFragment();
	
	//---------------------------------------------------------------
	ViewPager mPager;
	
	private FrameLayout content;
	
	SpinnerClassAdapter mClassAdapter;
	
	/**
	 * Page order is class, teacher, student; the header listeners use indices 0, 1 and 2 in this
	 * same order.
	 */
	ArrayList<Fragment>listFragment=new ArrayList<Fragment>();
	
	ImageView _imageview;
	
	/**
	 * Popup currently on screen; a new one is built on each right-image tap, and it is set to null
	 * when a menu item is tapped.
	 */
	private PopupWindow window = null;
	//---------------------------------------------------------------
	
	ArrayList<CourseData> mCourseData=null;
	
	ArrayList<GraderData> mGraderData=null;
	//---------------------------------------------------------------
	private LinearLayout linear_loading,linear_erro,linear_noData;
	TextView mTeacher_text,mStudent_text,mClass_text;
	
	ImageView mClass_image,mStudent_image,mTeacher_image;
	
	Spinner mSpinner;
	
	/**
	 * Id of the class last pushed to the fragments; it starts empty so the first real id always
	 * counts as a change.
	 */
	private String classId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_class_management_now_layout);
		// Any exception from registering is swallowed so the screen still builds.
		try {
			//注册广播
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		// initview finishes in InitViewPager, which starts the first grade, course and class
		// requests.
		initview();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so a fresh start sends two class requests:
		// one with a dialog from InitViewPager and this one without.
		refresh(false);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册广播
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Only event type 5 triggers a silent class reload; every other type is logged and ignored.
	 */
	public void onEventMainThread(MyEvent event) {
		LogUtil.e("刷新、、、、、、、、、、、、、、、、", event.getType()+"");
		switch (event.getType()) {
		case 5:
			refresh(false);
			break;
		default:
			break;
		}
	}
	private void initview() {
		content=(FrameLayout)this.findViewById(R.id.content_frameLayout);
		this.findViewById(R.id.back_iamge).setOnClickListener(this);
		((TextView)this.findViewById(R.id.title_text)).setText("我的班级");
		_imageview = (ImageView)this.findViewById(R.id.right_iamge);
		_imageview.setVisibility(View.VISIBLE);
		_imageview.setOnClickListener(this);
		mPager=(ViewPager)this.findViewById(R.id.viewpager);
		mClass_image=(ImageView)this.findViewById(R.id.m_class_image);
		mClass_text=(TextView)this.findViewById(R.id.m_class_text);
		mStudent_image=(ImageView)this.findViewById(R.id.m_studnet_image);
		mStudent_text=(TextView)this.findViewById(R.id.m_studnet_text);
		mTeacher_image=(ImageView)this.findViewById(R.id.m_teacher_image);
		mTeacher_text=(TextView)this.findViewById(R.id.m_teacher_text);
		mSpinner=(Spinner)this.findViewById(R.id.spinner_kemu);
		mClassAdapter=new SpinnerClassAdapter(this,getSupportFragmentManager());
		mSpinner.setAdapter(mClassAdapter);
		// A user pick goes through setDataClass, which does nothing when the same class id is
		// already shown.
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				setDataClass(mClassAdapter.getItem(position).getClassid(), mClassAdapter.getItem(position));
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}});
		
		
		linear_erro = (LinearLayout)this.findViewById(R.id.linear_erro);
		// Tapping the error panel retries the class request with the dialog.
		linear_erro.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			refresh(true);
		}});
		
		linear_noData = (LinearLayout)this.findViewById(R.id.linear_noData);
		
		linear_loading = (LinearLayout)this.findViewById(R.id.linear_loading);
		
		// The numbers are the page indices the listeners jump to: class 0, teacher 1, student 2.
		this.findViewById(R.id.class_layout).setOnClickListener(new MyOnClickListener(0));
		this.findViewById(R.id.teacher_layout).setOnClickListener(new MyOnClickListener(1));
		this.findViewById(R.id.student_layout).setOnClickListener(new MyOnClickListener(2));
		
		InitViewPager();
	}
	
	/**
	 * isDialog is passed through to GetClassAsync: true on startup and retry, false on resume and
	 * events.
	 */
	public void refresh(boolean isDialog) {
		new GetClassAsync(this.getSupportFragmentManager(),this,this,isDialog).execute(UnitUtils.getUserId(this),UnitUtils.getisTeacheroruser(this),"1","1000000000","");
	}
	/**
	 * Pushes data to all three fragments only when the id differs from classId, so re-selecting
	 * the current class does not reload the pages.
	 */
	private void setDataClass(String id,ClassData data){
		if (!classId.equals(id)) {
			classId=id;
			mClassFragment.setData(data,this);
			mTeacherFragment.setData(data,this);
			mStudentFragment.setData(data,this);
		}
	}
	private void InitViewPager(){
        listFragment.add(mClassFragment);
		listFragment.add(mTeacherFragment);
		listFragment.add(mStudentFragment);
       // A limit of 3 exceeds the two neighbours a 3-page pager needs, so all three fragments stay
       // attached for setData calls.
       mPager.setOffscreenPageLimit(3);
       mPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),listFragment));
       mPager.setOnPageChangeListener(new MyOnPageChangeListener());
       mPager.setCurrentItem(0,false);
       setClassTextColors();
       // Despite its name, getClassData starts the grader request, not a class request.
       getClassData();
       getCourseData();
       refresh(true);
	}
	
	/** 顶部改变Text颜色 */ 
	private void setSearchData(int index) {
        switch(index) { 
        case 0: 
        	setClassTextColors();
            break;
        case 1: 
        	setTeacherColors();
            break; 
        case 2:
        	setStudentColors();
            break;  
        }
	}
	   /**
	    * Each highlight method selects one image and text pair and deselects the other two, so
	    * only one header is ever selected.
	    */
	   private void setTeacherColors() {
		    mTeacher_image.setSelected(true);
			mTeacher_text.setSelected(true);
			mClass_image.setSelected(false);
			mClass_text.setSelected(false);
			mStudent_image.setSelected(false);
			mStudent_text.setSelected(false);
	 }
	 private void setClassTextColors() {
		    mClass_image.setSelected(true);
			mClass_text.setSelected(true);
			mTeacher_image.setSelected(false);
			mTeacher_text.setSelected(false);
			mStudent_image.setSelected(false);
			mStudent_text.setSelected(false);
	 }
	  private void setStudentColors() {
		    mStudent_image.setSelected(true);
			mStudent_text.setSelected(true);
			mClass_image.setSelected(false);
			mClass_text.setSelected(false);
			mTeacher_image.setSelected(false);
			mTeacher_text.setSelected(false);
	  }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			this.finish();
			break;
		case R.id.right_iamge:
			rightImageClick();
			break;

		default:
			break;
		}
	}
	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		// Result 0 means success. Every status panel is hidden first, then at most the no-data
		// panel is shown again.
		if (result == 0) 
		{
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);

			if (mClassData != null) {
				// An empty list clears the spinner and shows the no-data panel, but the fragments
				// keep the class they had.
				if (mClassData.size() == 0) {
					mClassAdapter.setDatasource(mClassData);
					linear_noData.setVisibility(View.VISIBLE);
					
				} else {
					ClassData _data=mClassData.get(0);
					// classId is set before the spinner's delayed selection callback arrives, so
					// setDataClass skips position 0 and the fragments are not loaded twice.
					mSpinner.setSelection(0);
					classId=_data.getClassid();
					mClassAdapter.setDatasource(mClassData);
					mClassFragment.setData(_data,this);
					mTeacherFragment.setData(_data,this);
					mStudentFragment.setData(_data,this);
				}
			}
		} 
		else 
		{
			// On failure the error panel (tap to retry) and a dialog are both shown.
			linear_erro.setVisibility(View.VISIBLE);
			showError(errorinfo);
		}
	}
	
	/**
	 * Exceptions from showing the dialog are swallowed.
	 */
	void showError(String message) {
		try {
			DialogUtils.showEnsure(this, message, null);
		} catch (Exception e) {
			
		}
		
	}
    private void getClassData(){
    	new GetGraderAsync(this,this).execute();
    }
	
    private void getCourseData(){
    	new GetCourseAsync(this,this).execute("1");
    }
	@Override
	public void onGetCourseSubComplete(int result, String errorinfo,ArrayList<CourseData> mClassData) {
		if (result == 0) 
		{
			mClassFragment.setCourseData(mClassData);
			mCourseData=mClassData;
		}
	}
	@Override
	public void onGetGraderSubComplete(int result, String errorinfo,ArrayList<GraderData> mClassData) {
		if (result == 0) 
		{
			mClassFragment.setGreaddata(mClassData);
			mGraderData=mClassData;
		}
	}
	/**ViewPager控件滑动页面改变事件*/
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
	/**顶部三个按钮*/
	public class MyOnClickListener implements View.OnClickListener{
		private int index=0;
		public MyOnClickListener(int i) {
			index=i;
		}
		@Override
		public void onClick(View v) {
			// Jumps without the page animation, then moves the highlight to match.
			mPager.setCurrentItem(index,false);	
			setSearchData(index);
		}
	}
	/**
	 * 弹出菜单的选项
	 */
	public List getDefault(){
		List list = new ArrayList();
		String[] name = { "加入班级", "创建班级"};
		for (int x = 0; x < name.length; x++) {
				Map map = new HashMap();
				map.put("name", name[x]);
				map.put("id", x);
				list.add(map);
		}
		return list;
	}
	private void rightImageClick() {
		// Builds a fresh popup list from getDefault each time the right image is tapped.
		View popView = getLayoutInflater().inflate(R.layout.activity_sort_popwindow, null);
		ListView list3 = (ListView) popView.findViewById(R.id.pop_list);
		PopAdapter padt = new PopAdapter(getDefault());
		list3.setAdapter(padt);
		
		window = new PopupWindow(popView,
				UnitUtils.getScreenWidth(this) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable, focus and outside touch together let a tap outside the popup
		// dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		list3.setFocusableInTouchMode(true);
	    // Alpha 102 of 255 dims the content by 40%; the dismiss listener sets alpha 0 to clear it.
	    content.setForeground(new ColorDrawable(Color.argb(102, 85, 85, 85)));
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				
				content.setForeground(new ColorDrawable(Color.argb(0, 85, 85, 85)));
			}
		});
		window.showAsDropDown(_imageview);
	}
	public class PopAdapter extends BaseAdapter {
		List list;
		
		public PopAdapter(List list) {
			this.list = list;
		}

		public void setData(List list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored; the menu has only
			// two rows.
			View view = getLayoutInflater().inflate(
					R.layout.activity_sort_popwindow_item, null);
			Map m = (Map) list.get(position);
			final String name = m.get("name").toString();// 获取名称
			// The id value is read but not used; the click handler relies on position instead.
			m.get("id").toString();// 获取ID
			TextView popItemTv = (TextView) view.findViewById(R.id.pop_item_tv);
			popItemTv.setText(name);

			popItemTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// dismiss runs the dismiss listener, which clears the dim before the next
					// screen starts.
					window.dismiss();
					window = null;
					// Position 0 ("join") opens TeacherAddClassActivity and position 1 ("create")
					// opens TeacherCreateClassActivity, each with its own request code.
					if (position==0) {
						Intent createIntent=new Intent(TeacherClassManagementActivitynow.this,TeacherAddClassActivity.class);
						startActivityForResult(createIntent, REQUESTCODEadd);
					}else if (position==1) {
						Intent createIntent=new Intent(TeacherClassManagementActivitynow.this,TeacherCreateClassActivity.class);
						startActivityForResult(createIntent, REQUESTCODEcreate);
					}
				}
			});

			return view;
		}

	}
}
