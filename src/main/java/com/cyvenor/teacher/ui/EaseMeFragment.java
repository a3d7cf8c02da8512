/*
 * Builds the "me" tab: it inflates the layout, routes the tappable entries to this fragment's
 * onClick, and fills the avatar, nickname and name badge from UnitUtils. The role string from
 * getisTeacheroruser decides which block is shown and, in onClick, which screen an entry opens.
 * setUserData runs once from initView and again one second after each resume, and it always ends
 * with initGridData, so the role-based visibility is refreshed along with the data. Some entries
 * require a stored mobile number and otherwise call bindMoible.
 */
package com.cyvenor.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.ui.EaseBaseFragment;
import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.task.MobileHasExistAsync;
import com.cyvenor.teacher.task.SwitchIdentityAsync;
import com.cyvenor.teacher.ui.me.account.AccountMainActivity;
import com.cyvenor.teacher.ui.contacts.ClassActivity;
import com.cyvenor.teacher.ui.me.account.MyYunDouActivity;
import com.cyvenor.teacher.ui.me.collect.MyCollectActivity;
import com.cyvenor.teacher.ui.me.personal.PersonalDataActivity;
import com.cyvenor.teacher.ui.me.questionnaire.QuestionnaireMainActivity;
import com.cyvenor.teacher.ui.me.setting.AccoutManageActivity;
import com.cyvenor.teacher.ui.me.setting.SettingActivity;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.UserStudentsManagementActivity;
import com.cyvenor.teacher.ui.me.user.classnow.UserClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.classnow.UserParentsManagementActivitynow;
import com.cyvenor.teacher.ui.school.MyCurriculumScheduleActivity;
import com.cyvenor.teacher.ui.school.MyCurriculumScheduleUserActivity;
import com.cyvenor.teacher.ui.school.TeacherApplayForActivity;
import com.cyvenor.teacher.ui.school.call.CallFreeMainActivity;
import com.cyvenor.teacher.ui.school.ask.TeacherAskActivity;
import com.cyvenor.teacher.ui.school.ask.UserAskActivity;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class EaseMeFragment extends EaseBaseFragment implements View.OnClickListener, MobileHasExistAsync.OnMobileHasExistAsyncListener, SwitchIdentityAsync.OnSwitchIdentityAsyncListener{
	
	private final String mPageName = "EaseMeFragment";
	/**
	 * Built in initView, so initView must run before setUserData; missing or empty URLs show the
	 * user_img drawable.
	 */
	DisplayImageOptions mUseroptions;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_me_fragment_layout, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When restored with "isConflict" true it stops after the first super call; otherwise
		// super.onActivityCreated runs a second time.
		if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The user data is read again one second after every resume, so values stored by other
		// screens, such as a new avatar URL, show up here, unless the tab has left its screen.
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	if (getActivity() == null)
            		return;
    			setUserData();
    			LogUtil.e("devlog--onResume---", "EaseMeFragment------setUserData");
            }
        }, 1000);
		
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		LogUtil.e("devlog--onResume---", "EaseMeFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		LogUtil.e("devlog--onPause---", "EaseMeFragment");
	}
	
	/**
	 * Divider shown only for role "2" and hidden for role "1".
	 */
	View mUser_line;
	/**
	 * Block shown for role "1"; hidden for role "2".
	 */
	LinearLayout mTeacher_layout;
	LinearLayout mTeacher_applayfor_layout;
	
	@Override
	protected void initView() {
		// The stub and empty-URI image are the same placeholder, and loaded avatars are cached in
		// memory and on disc.
		mUseroptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_img)
				.showImageForEmptyUri(R.drawable.user_img)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		
		// Every listener here is this fragment, so taps are told apart by view id in onClick; a
		// new entry needs both a listener here and a case there.
		getView().findViewById(R.id.account_layout).setOnClickListener(this);
		getView().findViewById(R.id.linear_user).setOnClickListener(this);
		mUser_line = getView().findViewById(R.id.teacher_view_line);
		getView().findViewById(R.id.wenyiwen_layout).setOnClickListener(this);
		getView().findViewById(R.id.kechengbiao_layout).setOnClickListener(this);
		getView().findViewById(R.id.setting_layout).setOnClickListener(this);
		
		// Must be assigned before setUserData runs below, because initGridData changes its
		// visibility.
		me_user_layout = (LinearLayout) getView().findViewById(R.id.me_user_layout);
		getView().findViewById(R.id.me_haizi_layout).setOnClickListener(this);
		getView().findViewById(R.id.me_parent_layout1).setOnClickListener(this);
		getView().findViewById(R.id.me_class_layout).setOnClickListener(this);
		
		mTeacher_layout = (LinearLayout) getView().findViewById(R.id.me_teacher_layout);
		mTeacher_applayfor_layout = (LinearLayout) getView().findViewById(R.id.me_applayfor_layout);
		mTeacher_applayfor_layout.setOnClickListener(this);
		getView().findViewById(R.id.me_teacher_class_layout).setOnClickListener(this);
		getView().findViewById(R.id.diaochawenjuan_layout).setOnClickListener(this);
		
		
		getView().findViewById(R.id.me_aucount_layout).setOnClickListener(this);
		getView().findViewById(R.id.me_account_main_layout).setOnClickListener(this);
		
		mUserlogoImage = (CircleImageView) getView().findViewById(R.id.user_image);
		mUserNameText = (TextView) getView().findViewById(R.id.user_nickName);
		mUsername_logo = (TextView) getView().findViewById(R.id.user_name_text);//ｕｓｅｒｎａｍｅ的最后两个字
		
		getView().findViewById(R.id.me_collect_layout).setOnClickListener(this);
		getView().findViewById(R.id.contacts_class).setOnClickListener(this);
		getView().findViewById(R.id.phone_class).setOnClickListener(this);
		
		// First fill of the data; it needs every view field above to be assigned already.
		setUserData();
		
		
	}
	
	/**设置用户数据*/
	public void setUserData(){
		// Called again after every resume, so an avatar URL changed by another screen is shown
		// here.
		ImageLoader.getInstance().displayImage(UnitUtils.getUserLogo(getActivity()), mUserlogoImage,mUseroptions);
		
		 mUserNameText.setText(UnitUtils.getUserName(getActivity()));
		
		
		 // The name badge is filled only when the logo type is "0"; for any other value, or an
		 // empty one, it is cleared.
		 if(!MyTextUtils.isNullorEmpty(UnitUtils.getUserLogoType(getActivity())) && UnitUtils.getUserLogoType(getActivity()).equals("0")){
			 
			 // Names that are empty or shorter than two characters are shown whole; longer ones
			 // are cut to their last two characters, so "abcd" gives "cd".
			 if(MyTextUtils.isNullorEmpty(UnitUtils.getUserName(getActivity())) || UnitUtils.getUserName(getActivity()).length() < 2){
				 mUsername_logo.setText(UnitUtils.getUserName(getActivity()));
			 }else {
				 mUsername_logo.setText(UnitUtils.getUserName(getActivity()).substring(UnitUtils.getUserName(getActivity()).length() - 2 ));
			 }
			
		 }else {
			 mUsername_logo.setText("");
		}
		
		
		 mIsFrist = true;
		 // Role-based visibility is worked out again on every data fill, not only on the first
		 // view setup.
		 initGridData();
	}
	
	boolean mIsFrist = false;
	
	LinearLayout me_user_layout;
	public void initGridData() {
		LogUtil.e("devlog--me--",UnitUtils.getisTeacheroruser(getActivity())+"");
    	// Role "1" shows the teacher block and hides the user block and divider; role "2" does the
    	// reverse, and any other value changes nothing.
    	if (UnitUtils.getisTeacheroruser(getActivity()).equals("1")) {
    		mTeacher_layout.setVisibility(View.VISIBLE);
    		me_user_layout.setVisibility(View.GONE);
    		mUser_line.setVisibility(View.GONE);
		}else if (UnitUtils.getisTeacheroruser(getActivity()).equals("2")) {
			me_user_layout.setVisibility(View.VISIBLE);
			mUser_line.setVisibility(View.VISIBLE);
			
			mTeacher_layout.setVisibility(View.GONE);
		}
		
		
	}
	
	@Override
	protected void setUpView() {
	}

	TextView mUserNameText;
	/**
	 * Shows part of the user name, filled only when the logo type is "0".
	 */
	TextView mUsername_logo;// 用户头像文字
	CircleImageView mUserlogoImage;
	
	@Override
	public void onClick(View v) {
		// Entries with one destination always open it; the others pick a screen from the role or
		// first check for a stored mobile number.
		switch (v.getId()) {
		case R.id.linear_user:
			Intent personaldataIntent = new Intent(getActivity(), PersonalDataActivity.class);
			startActivity(personaldataIntent);
			break;
		case R.id.me_aucount_layout:
			// With no stored mobile number, bindMoible runs instead of opening the yun dou screen.
			if(MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(getActivity()))){
				UnitUtils.bindMoible(getActivity());
			}else {
				Intent openCameraIntent = new Intent(getActivity(), MyYunDouActivity.class);
				startActivity(openCameraIntent);
			}
			
			break;
		case R.id.me_account_main_layout:
			startActivity(new Intent(getActivity(), AccountMainActivity.class));
			break;
		case R.id.me_collect_layout:
			Intent intentCollect = new Intent(getActivity(), MyCollectActivity.class);
			startActivity(intentCollect);
			break;
		case R.id.me_haizi_layout:
			// Role "1" does nothing here; only role "2" opens student management.
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
			
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				Intent intent = new Intent(getActivity(), UserStudentsManagementActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.me_parent_layout1:
			// As above, only role "2" opens parent management.
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
			
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				Intent intent = new Intent(getActivity(), UserParentsManagementActivitynow.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.me_class_layout:
			// Role "1" opens the teacher class screen and role "2" the user class screen;
			// me_teacher_class_layout below uses the same mapping.
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
				Intent intent = new Intent(getActivity(), TeacherClassManagementActivitynow.class);
				getActivity().startActivity(intent);
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				Intent intent = new Intent(getActivity(), UserClassManagementActivitynow.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.me_teacher_class_layout:
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
				Intent intent = new Intent(getActivity(), TeacherClassManagementActivitynow.class);
				getActivity().startActivity(intent);
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				Intent intent = new Intent(getActivity(), UserClassManagementActivitynow.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.me_applayfor_layout:
			// Only role "1" opens the application screen; role "2" does nothing.
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
				Intent intent = new Intent(getActivity(), TeacherApplayForActivity.class);
				getActivity().startActivity(intent);
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				
			}
			break;
		case R.id.wenyiwen_layout:
			// The ask screen is chosen by role; any other role value opens nothing.
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
				Intent intent = new Intent(getActivity(), TeacherAskActivity.class);
				getActivity().startActivity(intent);
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				Intent intent = new Intent(getActivity(), UserAskActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.diaochawenjuan_layout:
			Intent intent1 = new Intent(getActivity(), QuestionnaireMainActivity.class);
			startActivity(intent1);
			break;
		case R.id.kechengbiao_layout:
			// The schedule screen is chosen the same way: teacher version for "1", user version
			// for "2".
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
				Intent intent0 = new Intent(getActivity(), MyCurriculumScheduleActivity.class);
				getActivity().startActivity(intent0);
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				Intent intent0 = new Intent(getActivity(), MyCurriculumScheduleUserActivity.class);
				getActivity().startActivity(intent0);
			}
			break;
		case R.id.account_layout:
			// Account management also needs a stored mobile number first.
			if(MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(getActivity()))){
				UnitUtils.bindMoible(getActivity());
			}else {
				Intent intent = new Intent(getActivity(), AccoutManageActivity.class);
				startActivity(intent);
			}
			
			
			break;
		case R.id.contacts_class:
			startActivity(new Intent(getActivity(), ClassActivity.class));
			break;
		case R.id.phone_class:
			startActivity(new Intent(getActivity(), CallFreeMainActivity.class));
			break;
		case R.id.setting_layout://设置，设置页
			Intent setting = new Intent(getActivity(), SettingActivity.class);
			startActivity(setting);
			break;
		default:
			break;
		}
	}
	/**
	 * Both listener callbacks ignore their result and error text.
	 */
	@Override
	public void onSwitchIdentityComplete(int result, String errorinfo) {
	}
	@Override
	public void onMobileHasExistComplete(int result, String errorinfo) {
	}
	
	
}
