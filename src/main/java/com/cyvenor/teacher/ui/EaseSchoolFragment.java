/*
 * The school home tab shows a set of tiles, and most of them open a different screen depending on
 * the role string from UnitUtils.getisTeacheroruser. onCreateView inflates the layout, then
 * initView binds the views and routes their clicks to this fragment, and then initGridData swaps
 * the tile icons for the current role. That order matters because initGridData uses the image
 * fields that initView fills in. onClick reads the role again on every tap: "1" opens the
 * Teacher-named screens, "2" opens the others, and any other value leaves the icons at their
 * layout defaults and makes the role tiles do nothing. MobclickAgent page tracking is started in
 * onResume and ended in onPause.
 */
package com.cyvenor.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.ui.EaseBaseFragment;
import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.StartPicListData;
import com.cyvenor.teacher.model.Usernumber;
import com.cyvenor.teacher.ui.me.account.MyYunDouActivity;
import com.cyvenor.teacher.ui.school.CurriculumScheduleActivity;
import com.cyvenor.teacher.ui.school.MyHomeworkActivity;
import com.cyvenor.teacher.ui.school.MyNotificationActivity;
import com.cyvenor.teacher.ui.school.SystemNotificationActivity;
import com.cyvenor.teacher.ui.school.TeacherAssignHomeworkActivity;
import com.cyvenor.teacher.ui.school.TeacherSendNotificationActivity;
import com.cyvenor.teacher.ui.school.ask.TeacherAskActivity;
import com.cyvenor.teacher.ui.school.ask.UserAskActivity;
import com.cyvenor.teacher.ui.school.leave.TeacherCheckMainActivity;
import com.cyvenor.teacher.ui.school.leave.UserCheckMainActivity;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.ui.zxing.ClassZxingActivity;
import com.cyvenor.teacher.ui.zxing.StudentsZxingActivity;
import com.cyvenor.teacher.ui.zxing.UserZxingActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EaseSchoolFragment extends EaseBaseFragment implements View.OnClickListener{
	/**
	 * This same name is passed to both onPageStart and onPageEnd, so the two calls always refer to
	 * the same page.
	 */
	private final String mPageName = "EaseSchoolFragment";
	LinearLayout mCallImage;
	ImageView mNotice_image;
	ImageView mZuoye_image;
	ImageView mLever_image;
	ArrayList<Usernumber> mUserCallnumber;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view itself.
		View view=inflater.inflate(R.layout.main_school_fragment_layout, container, false);
		initView(view);
		initGridData();
		return view;
	}
	
	/**
	 * Both no-argument hooks are left empty; the real binding happens in the private
	 * initView(View) called from onCreateView.
	 */
	@Override
	protected void initView() {
	}

	@Override
	protected void setUpView() {
	}
	
	/**
	 * Each lookup assumes the id exists in main_school_fragment_layout, because a missing id
	 * returns null and the setOnClickListener call that follows would throw.
	 */
	private void initView(View view) {
		mCallImage = (LinearLayout) view.findViewById(R.id.user_free_call_image);
		mCallImage.setOnClickListener(this);
		mNotice_image = (ImageView) view.findViewById(R.id.notici_image);
		mZuoye_image = (ImageView) view.findViewById(R.id.zuoye_image);
		mLever_image = (ImageView) view.findViewById(R.id.qingjia_image);
		mNotice_image.setOnClickListener(this);
		mZuoye_image.setOnClickListener(this);
		mLever_image.setOnClickListener(this);
		// These three views only need a click listener, so they are not kept in fields.
		view.findViewById(R.id.qiandao_layout).setOnClickListener(this);
		view.findViewById(R.id.right_text).setOnClickListener(this);
		view.findViewById(R.id.kebiao_layout).setOnClickListener(this);
	}
	
	/**
	 * This relies on initView having run first, since the image fields are null until then. For
	 * role "1" and for role "2", only the notice and homework icons differ; the leave tile gets
	 * the same drawable in both cases.
	 */
	public void initGridData(){
		LogUtil.e("tester--school--",""+UnitUtils.getisTeacheroruser(getActivity()));
		if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
			mNotice_image.setImageResource(R.drawable.school_notification);
			mZuoye_image.setImageResource(R.drawable.school_homework);
			mLever_image.setImageResource(R.drawable.school_leave);
		}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
			mNotice_image.setImageResource(R.drawable.school_notification_user);
			mZuoye_image.setImageResource(R.drawable.school_homework_user);
			mLever_image.setImageResource(R.drawable.school_leave);
		}
	}
	
	void showError(String error) {
		DialogUtils.showEnsure(getActivity(), error, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the restored state has "isConflict" set to true, the method returns right after the
		// first super call.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		LogUtil.e("tester--onPause---", mPageName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The logotype picks the target screen: "0" opens the URL in WebViewActivity, "1" opens
	 * UserZxingActivity in mode 2, "2" opens ClassZxingActivity and "3" opens
	 * StudentsZxingActivity. A null adver or any other logotype starts nothing.
	 */
	private void addUMengEvent(View view, StartPicListData adver) {
		if (adver != null) {
			if (adver.getLogotype().equals("0")) {
				Intent intent = WebViewActivity.getIntent(getActivity(), adver.getUrl(), "", 0);
				startActivity(intent);
			} else if (adver.getLogotype().equals("1")) {
				// 跳转到个人二维码页面
				Intent intent = UserZxingActivity.getIntent(getActivity(), adver.getUrl(), 2);
				startActivity(intent);
			} else if (adver.getLogotype().equals("2")) {
				Intent intent = ClassZxingActivity.getIntent(getActivity(), adver.getUrl());
				startActivity(intent);
			} else if (adver.getLogotype().equals("3")) {
				Intent intent = StudentsZxingActivity.getIntent(getActivity(), adver.getUrl());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_free_call_image:
			// If no mobile number is stored, the user is sent to bindMoible instead of the ask
			// screens. Only this tile and qiandao_layout check for a mobile number.
			if(MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(getActivity()))){
				UnitUtils.bindMoible(getActivity());
			}else{
				// The role is fetched on each tap rather than cached, so a role change takes
				// effect without rebuilding the view.
				if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
					Intent askintent = new Intent(getActivity(), TeacherAskActivity.class);
					getActivity().startActivity(askintent);
				}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
					Intent customerintent = new Intent(getActivity(), UserAskActivity.class);
					getActivity().startActivity(customerintent);
				}
			}
			break;

		case R.id.notici_image:
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
				Intent noticeintent = new Intent(getActivity(), TeacherSendNotificationActivity.class);
				getActivity().startActivity(noticeintent);
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				Intent customerintent = new Intent(getActivity(), MyNotificationActivity.class);
				getActivity().startActivity(customerintent);
			}
			break;
			
		case R.id.zuoye_image:
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
				Intent zuoyeintent = new Intent(getActivity(), TeacherAssignHomeworkActivity.class);
				getActivity().startActivity(zuoyeintent);
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				Intent customerintent = new Intent(getActivity(), MyHomeworkActivity.class);
				getActivity().startActivity(customerintent);
			}
			
			break;
			
		case R.id.qingjia_image:
			if(UnitUtils.getisTeacheroruser(getActivity()).equals("1")){
				Intent lmsintent = new Intent(getActivity(), TeacherCheckMainActivity.class);
				getActivity().startActivity(lmsintent);
			}else if(UnitUtils.getisTeacheroruser(getActivity()).equals("2")){
				Intent customerintent = new Intent(getActivity(), UserCheckMainActivity.class);
				getActivity().startActivity(customerintent);
			}
			
			break;
			
		case R.id.qiandao_layout:
			if(MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(getActivity()))){
				UnitUtils.bindMoible(getActivity());
			}else{
				Intent openCameraIntent = new Intent(getActivity(), MyYunDouActivity.class);
				startActivity(openCameraIntent);
			}
			
			break;
		case R.id.right_text:
			// The last two tiles open their screens regardless of role or stored mobile number.
			startActivity(new Intent(getActivity(), SystemNotificationActivity.class));
			break;
		case R.id.kebiao_layout:
			startActivity(new Intent(getActivity(), CurriculumScheduleActivity.class));
			break;
			
		default:
			break;
		}
	}

}
