/*
 * Shows the free-calling screen for the current user. initView wires the click handlers and uses
 * the stored role string to choose between the teacher panel and the parent panel. It then starts
 * GetUserCallNumberAsync for the current user id. The task reports back through
 * onGetUserCallNumberComplete, which takes the first Usernumber of a successful result and passes
 * it to setTeacherCalldata or setUserCallData, chosen by the same role string. onClick routes taps
 * to the package explanation page, the phone address book, the class list or the call history, and
 * onResume and onPause report page start and end to MobclickAgent.
 */
package com.cyvenor.teacher.ui.school.call;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.Usernumber;
import com.cyvenor.teacher.task.GetUserCallNumberAsync;
import com.cyvenor.teacher.ui.contacts.ClassListActivity;
import com.cyvenor.teacher.ui.contacts.PhoneAddressBook;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CallFreeMainActivity extends FragmentActivity implements
		View.OnClickListener,GetUserCallNumberAsync.OnGetUserCallNumberListener{
	/**
	 * Page name sent to MobclickAgent; onResume and onPause pass the same string so each page
	 * start is paired with a page end.
	 */
	private final String mPageName = "CallFreeMainActivity";
	LinearLayout mUserLayout;
	LinearLayout mTeacherLayout;

	TextView mT_school_call;
	TextView mT_count_call;
	TextView mT_yu_call;
	TextView mT_count_class;
	
	Button mTeacher_btn;
	TextView mTeacher_text;
	Button mClass_btn;
	TextView mClass_text;
	
	TextView mUser_Personal_Call;
	TextView mUser_teacher_call;
	TextView mUser_class_call;
	TextView mUser_count_call;

	
	
	/**
	 * First record of the last successful lookup, assigned in onGetUserCallNumberComplete.
	 */
	Usernumber mCalldata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_free_main_layout);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this);         //友盟统计			
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);     
		MobclickAgent.onPause(this); 
	}
	
	private void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("免费电话");
	
		findViewById(R.id.back_iamge).setOnClickListener(this);
		
		findViewById(R.id.phonenumber_layout).setOnClickListener(this);
		findViewById(R.id.banji_layout).setOnClickListener(this);
		findViewById(R.id.lishi_phone_layout).setOnClickListener(this);
		
		findViewById(R.id.linear_personal_call_explain).setOnClickListener(this);//套餐说明
		findViewById(R.id.linear_teacher_call_explain).setOnClickListener(this);
		mUserLayout = (LinearLayout) findViewById(R.id.layout_user);//家长
		mTeacherLayout = (LinearLayout) findViewById(R.id.layout_teacher);//老师
		
		
		mT_school_call = (TextView) findViewById(R.id.teacher_class_call_number);
		mT_count_call = (TextView) findViewById(R.id.teacher_call_count_number);
		mT_yu_call = (TextView) findViewById(R.id.teacher_call_number);
		mT_count_class = (TextView) findViewById(R.id.teacher_class_number);
		
		mTeacher_btn = (Button) findViewById(R.id.btn_teacher_personal);
		mTeacher_text = (TextView) findViewById(R.id.teacher_personal_call_number);
		mClass_btn = (Button) findViewById(R.id.btn_teacher_teacher);
		mClass_text = (TextView) findViewById(R.id.teacher_teahcer_call_number);
		
		mUser_Personal_Call = (TextView) findViewById(R.id.user_personal_call_number);
		mUser_teacher_call = (TextView) findViewById(R.id.user_teahcer_call_number);
		mUser_class_call = (TextView) findViewById(R.id.user_class_call_number);
		mUser_count_call = (TextView) findViewById(R.id.call_number);
		
		
		// Role "1" shows only the teacher panel and "2" only the parent panel; any other value
		// leaves both panels at their layout-defined visibility, and the callback then fills
		// neither.
		if (UnitUtils.getisTeacheroruser(CallFreeMainActivity.this).equals("1")) {
			mUserLayout.setVisibility(View.GONE);
			mTeacherLayout.setVisibility(View.VISIBLE);
		} else if (UnitUtils.getisTeacheroruser(CallFreeMainActivity.this).equals(
				"2")) {
			mUserLayout.setVisibility(View.VISIBLE);
			mTeacherLayout.setVisibility(View.GONE);
		}
		
		// The lookup runs each time the activity is created, so the layout first appears with its
		// default texts and the counts are filled in when the task reports back.
		GetUserCallNumberAsync mGetUserCallNumberAsync = new GetUserCallNumberAsync(null, this, this);
		mGetUserCallNumberAsync.execute(UnitUtils.getUserId(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
			
		// Both explanation rows fall through to the same web page and title.
		case R.id.linear_teacher_call_explain:
		case R.id.linear_personal_call_explain:
			Intent intent11 = WebViewActivity.getIntent(CallFreeMainActivity.this,
					"http://api.school-app.example/about/tcsm/tcsm.htm", "套餐说明", 0);
			startActivity(intent11);
			break;
			
		case R.id.phonenumber_layout://联系人
			startActivity(PhoneAddressBook.getIntent(this, null));
			break;
			
		case R.id.banji_layout:
			startActivity(new Intent(this,ClassListActivity.class));
			break;
			
		case R.id.lishi_phone_layout:
			Intent intent3 = new Intent(CallFreeMainActivity.this,
					CallListActivity.class);//历史通话
			startActivity(intent3);
			break;
			
		default:
			break;
		}
		
	}
	
	
	@Override
	public void onGetUserCallNumberComplete(int resultcode,
			String resultinfo, ArrayList<Usernumber> mUsernumber) {
		// A nonzero code, a null list or an empty list leaves every view as it was and shows no
		// message; only element 0 is used even when several records arrive.
		if (resultcode == 0) {//没有错误
			if (mUsernumber != null) {//有数据
				if (mUsernumber.size() != 0) {
					mCalldata = mUsernumber.get(0);
					if (UnitUtils.getisTeacheroruser(this).equals("1")) {
						setTeacherCalldata(mUsernumber.get(0));
					} else if (UnitUtils.getisTeacheroruser(this).equals(
							"2")) {
						setUserCallData(mUsernumber.get(0));
					}
				}
			}
		}
	}
	
	/**
	 * Each count is written only when its field is non-empty, so a missing field keeps whatever
	 * text the view already shows; the school call text is cleared every time.
	 */
	void setTeacherCalldata(Usernumber data) {
		if (!MyTextUtils.isNullorEmpty(data.getLsnumber())) {
			mTeacher_text.setText(data.getLsnumber() + "分钟/月");
		}
		if (!MyTextUtils.isNullorEmpty(data.getBzrnumber())) {
			mClass_text.setText(data.getBzrnumber() + "分钟/月");
		}
		if (!MyTextUtils.isNullorEmpty(data.getUserznumber())) {
			mT_count_call.setText("您的免费通话时长为" + data.getUserznumber() + "分钟/月");
		}
		if (!MyTextUtils.isNullorEmpty(data.getUsersnumber())) {
			mT_yu_call.setText(data.getUsersnumber());
		}
		if (!MyTextUtils.isNullorEmpty(data.getStudentnum())) {
			mT_count_class.setText(data.getStudentnum());
		}
		mT_school_call.setText("");
		// Exactly one plan pair ends up selected: usertype "3" selects the second button and text,
		// while "2" or any other value selects the first pair and deselects the second.
		if (data.getUsertype().equals("2")) {
			mTeacher_btn.setSelected(true);
			mTeacher_text.setSelected(true);
			mClass_btn.setSelected(false);
			mClass_text.setSelected(false);
		} else if (data.getUsertype().equals("3")) {
			mTeacher_btn.setSelected(false);
			mTeacher_text.setSelected(false);
			mClass_btn.setSelected(true);
			mClass_text.setSelected(true);
		} else {
			mTeacher_btn.setSelected(true);
			mTeacher_text.setSelected(true);
			mClass_btn.setSelected(false);
			mClass_text.setSelected(false);
		}

	}
	
	
	/**
	 * Parent counterpart of setTeacherCalldata, with the same rule that only non-empty fields are
	 * written; it sets no selection state.
	 */
	void setUserCallData(Usernumber data) {
		if (!MyTextUtils.isNullorEmpty(data.getJznumber())) {
			mUser_Personal_Call.setText(data.getJznumber()+"分钟/月");
		}
		if (!MyTextUtils.isNullorEmpty(data.getLsnumber())) {
			mUser_teacher_call.setText(data.getLsnumber()+"分钟/月");
		}
		if (!MyTextUtils.isNullorEmpty(data.getBzrnumber())) {
			mUser_class_call.setText(data.getBzrnumber()+"分钟/月");
		}
		if (!MyTextUtils.isNullorEmpty(data.getUserznumber())) {
			mUser_count_call.setText("您的免费通话时长为"+data.getUserznumber()+"分钟/月");
		}
		
	}
	
	
	
	
	
}
