/*
 * Shows one student's profile and a pageable list of that student's parents, and lets the user
 * message, befriend or phone the selected parent. onCreate builds the views and starts the first
 * load through refresh. Pull gestures request further pages through the same async task. That
 * task's callback fills the adapter, selects the first row and calls setView to decide which
 * action buttons show. The selected parent and its mobile are shared fields read by onClick; they
 * stay unset until a load returns at least one row, so until then the action buttons report an
 * error.
 */
package com.cyvenor.teacher.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.StudentsCallParentsAdapter;
import com.cyvenor.teacher.model.TeacherManagementStudentParentsData;
import com.cyvenor.teacher.model.TeacherManagementStudentsData;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.task.GetClassStrudentsParentsListAsync;
import com.cyvenor.teacher.task.GetClassStrudentsParentsListAsync.OnGetClassStrudentsParentsListListener;
import com.cyvenor.teacher.ui.DemoHelper;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 班级学生父母信息
 */
public class ClassStudentDetailActivity extends FragmentActivity implements
		OnClickListener, OnRefreshListener2<ListView>,
		OnGetClassStrudentsParentsListListener {
	/** 页面名称 **/
	private final String mPageName = "ClassStudentDetailActivity";
	
	PullToRefreshListView mListview;
	StudentsCallParentsAdapter mAdapter;

	ArrayList<TeacherManagementStudentParentsData> mData = new ArrayList<TeacherManagementStudentParentsData>();

	/**
	 * Page size sent to the task as a string; onPullUpToRefresh divides by the literal 20, so the
	 * two must change together.
	 */
	String mPageSize = 20 + "";

	private LinearLayout linear_erro, linear_noData, linear_loading;// 数据
	/**
	 * True until a load returns rows; it decides whether an empty or failed result replaces the
	 * screen with a status view or only shows a toast or dialog. refresh(true) sets it back.
	 */
	private boolean isFirstLoding = true;// 是否是第一次加载

	CircleImageView  user_image;
	TextView mUsername_logo,text_name,text_sex,text_birth,mTitle_text ;
	TeacherManagementStudentsData UserData;
	/**
	 * Mobile of the selected parent, copied on each selection; it stays empty until the first
	 * non-empty load, so the direct-call button shows an error before that.
	 */
	private String callMobile = "";
	private String mLastPostID;

	/**
	 * Wraps the student in a bundle under the keys "bundle" and "data"; initView reads the same
	 * two keys, so they must change together.
	 */
	public static Intent getIntent(Context mContext,
			TeacherManagementStudentsData data) {
		Intent mIntent = new Intent(mContext, ClassStudentDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		mIntent.putExtra("bundle", bundle);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_class_studentdetail_title);
		MasterApplication.getInstance().addActivity(this);
		initView();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// The student must be present, because setData and every request read fields from it.
		UserData = (TeacherManagementStudentsData) getIntent()
				.getBundleExtra("bundle").getSerializable("data");

		mTitle_text =(TextView) findViewById(R.id.title_text);
		mTitle_text.setText( R.string.contacts_class_studentdetail_title );
		findViewById(R.id.back_iamge).setOnClickListener(this);
		findViewById(R.id.cotact_message_linear).setOnClickListener(this);
		findViewById(R.id.cotact_add_friend_linear).setOnClickListener(this);
		findViewById(R.id.cotact_myself_linear).setOnClickListener(this);
		
		user_image = (CircleImageView) findViewById(R.id.user_image);
		mUsername_logo = (TextView) findViewById(R.id.user_name_text);
		 text_name = (TextView) findViewById(R.id.text_name);
		 text_sex = (TextView) findViewById(R.id.text_sex);
		 text_birth = (TextView) findViewById(R.id.text_birth);
		 // setData can run before the list is built because it needs only the student from the
		 // intent and the header views found above.
		 setData();
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error view retries from page one with first-load state restored.
				refresh(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		// 初始化控件
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// 设置模式
		mListview.setMode(Mode.BOTH);
		// 设置刷新监听器
		mListview.setOnRefreshListener(this);
		
		// 设置适配器
		mAdapter = new StudentsCallParentsAdapter(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new listOnItemClick());
		// First request; its results arrive in onGetClassStrudentsParentsListComplete.
		refresh(true);
	}
	
	/**
	 * Fills the header from the student. The avatar URL is the file host path plus the logo name.
	 * Sex "0" is shown as 男 and any other value as 女. The birthday is cut to its first ten
	 * characters, so it must have at least ten.
	 */
	public void  setData(){
		DisplayImageOptions mUseroptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_img)
				.showImageForEmptyUri(R.drawable.user_img).cacheInMemory()
				.cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(
				"http://files.example/" + UserData.getLogo(), user_image, mUseroptions);
		text_name.setText( UserData.getStudentname());
		text_sex.setText( UserData.getStudentsex().equals("0") ?"男" : "女");
		text_birth.setText(UserData.getStudentbirthday().substring(0, 10) );
		// When the logo type is "0", the text badge shows the last two characters of the name; a
		// three-character name, for example, shows its second and third characters. Shorter names
		// show whole, and other logo types show nothing.
		if (!MyTextUtils.isNullorEmpty(UserData.getLogotype())
				&& UserData.getLogotype().equals("0")) {
			if (!MyTextUtils.isNullorEmpty(UserData.getStudentname())
					&& UserData.getStudentname().length() >= 2) {
				mUsername_logo.setText(UserData.getStudentname().substring(
						UserData.getStudentname().length() - 2));

			} else {
				mUsername_logo.setText(UserData.getStudentname());
			}
		} else {
			mUsername_logo.setText("");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View) 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cotact_message_linear:// 跳转至聊天界面
			// Messaging needs a selected parent; it opens chat keyed by the parent's user id and
			// closes this screen.
			if (selectTeacherManagementStudentParentsData != null) {
				startActivity(new Intent(ClassStudentDetailActivity.this,
						ChatActivity.class).putExtra("userId",
						selectTeacherManagementStudentParentsData.getUserid()));
				finish();
			} else {
				showError("请选择联系人");
			}
			break;
		case R.id.cotact_phone_linear:// 跳转至呼叫界面
			if (selectTeacherManagementStudentParentsData != null) {
				// The call page opens only when a mobile was recorded for the selection; otherwise
				// the tap does nothing.
				if (!MyTextUtils.isNullorEmpty(callMobile)) {
					UserInfo mUserData = new UserInfo(
							selectTeacherManagementStudentParentsData
									.getUsername(),
							selectTeacherManagementStudentParentsData
									.getLogotype(),
							selectTeacherManagementStudentParentsData.getLogo(),
							selectTeacherManagementStudentParentsData.getUserid(),
							selectTeacherManagementStudentParentsData.getMobile());
					Intent in = ContactCallActivity.getIntent(this, mUserData);
					startActivity(in);
				}
			} else {
				showError("请选择联系人");
			}

			break;
		case R.id.cotact_myself_linear: // 调用系统自带的呼叫功能
			if (!MyTextUtils.isNullorEmpty(callMobile)) {
				// Places a call through the system call action with a tel: URI built from the
				// selected parent's mobile.
				Intent intent = new Intent(
						"android.intent.action.CALL", Uri.parse("tel:"
								+ callMobile));
				startActivity(intent);
			} else {
				showError("请选择联系人");
			}
			break;
		case R.id.cotact_add_friend_linear: // 添加好友
			if (selectTeacherManagementStudentParentsData != null) {
				// The add-friend page gets the parent's sex and birthday in addition to the fields
				// the call page receives.
				UserInfo mUserData = new UserInfo(
						selectTeacherManagementStudentParentsData
								.getUsername(),
						selectTeacherManagementStudentParentsData
								.getLogotype(),
						selectTeacherManagementStudentParentsData.getLogo(),
						selectTeacherManagementStudentParentsData.getUserid(),
						selectTeacherManagementStudentParentsData.getMobile(),
						selectTeacherManagementStudentParentsData.getSex(),
						selectTeacherManagementStudentParentsData.getBirthday());
				Intent intent = FriendSearchDetailActivity.getIntent(
						ClassStudentDetailActivity.this, mUserData);
				startActivity(intent);
			} else {
				showError("请选择联系人");
			}
			break;
		case R.id.back_iamge: // 返回键
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据管理
	 * 
	 * @param isRefresh
	 *            是否刷新（第一次加载时需要重试）
	 */
	private void refresh(boolean isRefresh) {
		// A refresh resets paging state. The request always asks for page "1", so the callback
		// replaces the list rather than appending.
		if (isRefresh) {
			isFirstLoding = true;
			mLastPostID = "0";
		}
		GetClassStrudentsParentsListAsync task = new GetClassStrudentsParentsListAsync(
				getSupportFragmentManager(), this, this);
		task.execute(new String[] { UserData.getStudentid(), "1", mPageSize + "" });
	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulls are ignored while a status view is showing; completing the refresh at once stops
		// the spinner.
		if (!isGetData()) {
			refresh(true);// 刷新
		} else {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * 上拉加载更多数据
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int count = mAdapter.getCount();
			// Next page number from the rows already shown. With 40 rows, 40 % 20 == 0, so it
			// requests page 3; with 45 rows, 45 / 20 + 2 gives page 4.
			int i = count % 20 == 0 ? count / 20 + 1 : count / 20 + 2;
			GetClassStrudentsParentsListAsync task = new GetClassStrudentsParentsListAsync(
					getSupportFragmentManager(), this, this);
			task.execute(new String[] { UserData.getStudentid(),
					i + "", mPageSize + "" });
		} else {
			refreshView.onRefreshComplete();
		}
	}

	// 是否有状态视图（错误、无数据、加载中）正在显示
	public boolean isGetData() {
		// Checked by both pull handlers to decide whether a pull may load.
		return (linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE || linear_loading.getVisibility() == View.VISIBLE) ? true
				: false;
	}

	/**
	 * 获取数据回调
	 */
	@Override
	public void onGetClassStrudentsParentsListComplete(int result,
			String errorinfo,
			ArrayList<TeacherManagementStudentParentsData> mClassData,
			String PageIndex) {
		// Completes the pull animation first, whatever the result, so the list does not stay
		// spinning.
		mListview.onRefreshComplete();
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mClassData != null) {
				// Empty result: the first load shows the no-data view, while later loads only show
				// a toast and keep the rows already shown.
				if (mClassData.size() == 0) {
					if (isFirstLoding) {
						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(ClassStudentDetailActivity.this, "没有更多数据了!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					TeacherManagementStudentParentsData data = mClassData.get(mClassData.size() - 1);
					mLastPostID = data.getUserid();
					// Page "1" replaces the list and any other page appends, matching the requests
					// from refresh and pull-up.
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mClassData);
					} else {
						mAdapter.appendDatasource(mClassData);
					}
					// After every non-empty load the first row becomes selected and checked,
					// including after an append, so any earlier selection is dropped.
					mAdapter.setIsCheck(0);
					mAdapter.notifyDataSetChanged();
					selectTeacherManagementStudentParentsData = mAdapter.getItem(0);
					
					callMobile = selectTeacherManagementStudentParentsData.getMobile();
					setView();
				}
			}
		} else {
			// Once data has loaded, a failure keeps the existing rows; only a first-load failure
			// swaps in the error view, whose tap retries.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
	}

	void showError(String str) {
		DialogUtils.showEnsure(this, str, null);
	}

	class listOnItemClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The adapter index is pos - 1, so list position 1 selects adapter item 0, the same
			// row chosen after a load. Selection, check mark, mobile and buttons are updated
			// together.
			selectTeacherManagementStudentParentsData = mAdapter.getItem(pos - 1);
			callMobile = selectTeacherManagementStudentParentsData.getMobile();
			mAdapter.setIsCheck(pos - 1);
			mAdapter.notifyDataSetChanged();
			setView();
		}
	}

	/**
	 * Selected parent, read by onClick and setView; null until a load yields rows.
	 */
	TeacherManagementStudentParentsData selectTeacherManagementStudentParentsData = null;

	void setView() {
		// Roles "1" and "2" share the message and add-friend rules. All buttons are hidden when
		// the selected parent is the signed-in chat user. An existing contact gets the message
		// button, and anyone else gets add-friend. Only role "1" can show the direct call button,
		// and any other role value leaves visibility unchanged.
		if (UnitUtils.getisTeacheroruser(this).equals("1")) {
			if (EMChatManager.getInstance().getCurrentUser()
					.equals(
							selectTeacherManagementStudentParentsData
									.getUserid())) {
				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				findViewById(R.id.cotact_message_linear).setVisibility(View.GONE);
				findViewById(R.id.cotact_add_friend_linear).setVisibility(
						View.GONE);
				findViewById(R.id.cotact_myself_linear).setVisibility(View.GONE);
			} else {
				if (DemoHelper.getInstance().getContactList()
						.containsKey(
								selectTeacherManagementStudentParentsData
										.getUserid())) {
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.cotact_message_linear)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.cotact_add_friend_linear).setVisibility(
							View.GONE);
					findViewById(R.id.cotact_myself_linear).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.cotact_message_linear)
							.setVisibility(View.GONE);
					findViewById(R.id.cotact_add_friend_linear).setVisibility(
							View.VISIBLE);
					findViewById(R.id.cotact_myself_linear).setVisibility(View.VISIBLE);
				}
			}

		} else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
			findViewById(R.id.cotact_myself_linear).setVisibility(View.GONE);
			if (EMChatManager.getInstance().getCurrentUser()
					.equals(
							selectTeacherManagementStudentParentsData
									.getUserid())) {
				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				findViewById(R.id.cotact_message_linear).setVisibility(View.GONE);
				findViewById(R.id.cotact_add_friend_linear).setVisibility(
						View.GONE);
			} else {
				if (DemoHelper.getInstance().getContactList()
						.containsKey(
								selectTeacherManagementStudentParentsData
										.getUserid())) {
					findViewById(R.id.cotact_message_linear)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.cotact_add_friend_linear).setVisibility(
							View.GONE);
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.cotact_message_linear)
							.setVisibility(View.GONE);
					findViewById(R.id.cotact_add_friend_linear).setVisibility(
							View.VISIBLE);
				}
			}
		}
	}
}
