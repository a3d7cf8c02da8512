/*
 * Shows the dynamics tab: it reports page start and end to Umeng analytics under its page name,
 * and its title bar gets an add button that opens TeacherAddDynamicActivity, or calls
 * UnitUtils.bindMoible first when no mobile number is stored.
 */
package com.cyvenor.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.ui.school.TeacherAddDynamicActivity;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 动态
 */
public class DynamicFragment extends EaseDynamicFragment{
	
	/**
	 * Page name passed to MobclickAgent in onResume and onPause; both calls must use the same
	 * string.
	 */
	private final String mPageName = "DynamicFragment";
	
	
	@Override
	protected void initView() {
		super.initView();
		
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds a constant entry to the saved state before the superclass writes its own.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	protected void setUpView() {
		// Roles "1" and "2" both make the right layout visible; any other value leaves its
		// visibility unchanged.
		if (UnitUtils.getisTeacheroruser(getActivity()).equals("1")) {
			titleBar.getRightLayout().setVisibility(View.VISIBLE);
		}else if (UnitUtils.getisTeacheroruser(getActivity()).equals("2")) {
			titleBar.getRightLayout().setVisibility(View.VISIBLE);
		}
		
		
		titleBar.setRightImageResource(R.drawable.add);
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(getActivity()))){
					UnitUtils.bindMoible(getActivity());
				}else {
					startActivity(new Intent(getActivity(), TeacherAddDynamicActivity.class));
				}
				
			}
		});
		
		// Repeats the handler on the right layout itself; both paths need a stored mobile number
		// before the add screen opens.
		titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MyTextUtils.isNullorEmpty(UnitUtils.getUserMobile(getActivity()))){
					UnitUtils.bindMoible(getActivity());
				}else {
					startActivity(new Intent(getActivity(), TeacherAddDynamicActivity.class));
				}
			}
		});
		
	}

}
