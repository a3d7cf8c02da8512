/*
 * Shows a scrolling feed of posts for the current student, one class at a time. On creation it
 * shows a progress dialog and asks for the user's classes. If no student id is stored, it instead
 * prompts the user and leaves. Each returned class becomes a radio button, and choosing one
 * reloads the feed from page 1 for that class. Pulling down reloads page 1 and pulling up asks for
 * a further page. The list callback then replaces or appends data and switches the empty, error
 * and loading panels. While any of those panels is visible, further pulls are ignored.
 */
package com.cyvenor.teacher.ui.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

public class MyClassDynamicActivity extends FragmentActivity implements View.OnClickListener,
		GetClassAsync.OnGetClassSubListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		InfoListByStudentAsync.OnInfoListByStudentSubListener, ClassDynamicShowAdapter.OnDynamicShowDeleteClickListener {

	private final String mPageName="MyClassDynamicActivity";
	private TextView mTitle_text;

	
	ClassDynamicShowAdapter mAdapter;

	/**
	 * Empty until setData picks the first class; it is sent as the class filter in every list
	 * request.
	 */
	String classId ="";
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	private LinearLayout linear_class;
	private String mLastPostID;
	PullToRefreshListView mListview;
	/**
	 * Stays true until a non-empty page arrives. It decides whether an empty result shows the
	 * no-data panel or a toast, and whether a failure shows the error panel.
	 */
	private boolean isFirstLoding = true;
	MyRadioGroup radioGroup_class;
	/**
	 * Sent as the page size, but onPullUpToRefresh computes page numbers with a literal 20, so the
	 * two values must agree.
	 */
	String mPageSize = "20";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_my_dynamic);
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

	/**
	 * Shown in initView and dismissed through closeDialog by whichever callback ends the loading
	 * sequence.
	 */
	ProgressDialog mDialog=null;
	private void initView() {
		mDialog = ProgressDialog.makeDialog("正在获取数据...");
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText("班级动态");
		findViewById(R.id.back_iamge).setOnClickListener(this);

		linear_class = (LinearLayout) findViewById(R.id.linear_class);
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view2) {
				searchDynmic(true);
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);

		radioGroup_class = (MyRadioGroup) findViewById(R.id.radioGroup_class);
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		
		mAdapter = new ClassDynamicShowAdapter(getSupportFragmentManager(),this,this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view2,
					int position, long id) {
				// the list has a header row, so positions are shifted by one
				Homework myComposition = (Homework) mAdapter.getItem(position-1);
		 		Intent intent = NotificationDetailActivity.getIntent(MyClassDynamicActivity.this, myComposition.getInfoid(), myComposition.getClassid(), 3);
		 		startActivity(intent);
			}
		});
		// Runs last, so every view and the adapter exist before an async callback can touch them.
		searchClass();
	}
	

	/**
	 * With a stored student id it starts GetClassAsync with the user id, the role flag and fixed
	 * paging arguments. Without one, the confirm button opens the student-creation screen and
	 * finishes this activity.
	 */
	public void searchClass() {
		if (MyTextUtils.isNullorEmpty(UnitUtils
				.getStudentId(MyClassDynamicActivity.this))) {
         	String erro = getResources().getString(R.string.erro_user_nostudent);
     		DialogUtils.showEnsure(MyClassDynamicActivity.this, erro, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				Intent userstudent = new Intent(
							MyClassDynamicActivity.this,
							UserTiShiCreateStudentsActivity.class);
					startActivity(userstudent);
					finish();
    			}
    		});
			// No request follows on this path, so nothing else would close the progress dialog.
			mDialog.dismiss();
		} else {
			// 获取班级
			new GetClassAsync(getSupportFragmentManager(), this,
					MyClassDynamicActivity.this, false)
					.execute(new String[] { UnitUtils.getUserId(this), UnitUtils.getisTeacheroruser(this),
							"1", "1000000000", "1" });
		}
	}

	/**
	 * The page argument (tenth element) is always "1", so the completion callback replaces the
	 * adapter contents rather than appending. Passing true also resets the first-load state so an
	 * empty reply shows the no-data panel.
	 */
	public void searchDynmic(boolean isSearch) {
		if(isSearch){
			isFirstLoding = true;
			mLastPostID = "0";
		}
		new InfoListByStudentAsync(getSupportFragmentManager(), this,
				MyClassDynamicActivity.this, false)
				.execute(new String[] { UnitUtils.getStudentId(this), UnitUtils.getUserId(this),
						"1",classId,"","","","","","1",
						this.mPageSize });
	}
	

	/**
	 * Builds one radio button per class. The button id is the class id parsed as an int, so a
	 * non-numeric id throws NumberFormatException. The tag keeps the ClassData for the selection
	 * listener. The first class is checked and becomes classId, then one page-1 request is made.
	 */
	public void setData(ArrayList<ClassData> mClassData) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		if (mClassData.size() != 0) {
			for (int i = 0; i < mClassData.size(); i++) {
				ClassData myclass = mClassData.get(i);
				// 循环班级
				RadioButton radioButton =  (RadioButton) inflater.inflate(R.layout.label_radiobutton_choose_class, null);
				radioButton.setTag(myclass);
				radioButton.setId(Integer.parseInt(myclass.getClassid()));
				radioButton.setText(myclass.getClassename());
				if (i==0) {
					radioButton.setChecked(true);
					classId = myclass.getClassid();				
				}
				radioGroup_class.addView(radioButton);
			}
			// Attached only after the loop, so checking the first button does not fire a second
			// request on top of the one below.
			radioGroup_class
					.setOnCheckedChangeListener(onClassSelectListner);
		
		
		}
		searchDynmic(true);
	}
	private RadioGroup.OnCheckedChangeListener onClassSelectListner = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Looks the checked button up by id and reads the ClassData stored in its tag by
			// setData.
			ClassData myclass = (ClassData) group
					.findViewById(checkedId).getTag();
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

	/**
	 * A result of 0 means success. An empty list hides the class bar and shows a prompt chosen by
	 * the role flag: "1" leads to class management, "2" to adding a class, and other values show
	 * nothing. A null list leaves the screen unchanged.
	 */
	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		if (result == 0) {
			if (mClassData != null) {
				if (mClassData.size() == 0) {// 班级数为0 
					linear_class.setVisibility(View.GONE);	
					closeDialog();
					if(UnitUtils.getisTeacheroruser(this).equals("1")){
		         	String erro = getResources().getString(R.string.erro_teacher_noclass);
		     		DialogUtils.showEnsure(MyClassDynamicActivity.this, erro, new DialogInterface.OnClickListener() {
		     			
		     			@Override
		     			public void onClick(DialogInterface dialog, int which) {
		     				Intent intent = new Intent(MyClassDynamicActivity.this, TeacherClassManagementActivitynow.class);
		     				startActivity(intent);
		     				finish();
		     			}
		     		});
					}else if(UnitUtils.getisTeacheroruser(this).equals("2")){
			         	String erro = getResources().getString(R.string.erro_user_noclass);
			     		DialogUtils.showEnsure(MyClassDynamicActivity.this, erro, new DialogInterface.OnClickListener() {
			     			
			     			@Override
			     			public void onClick(DialogInterface dialog, int which) {
			     				Intent intent = new Intent(MyClassDynamicActivity.this, UserAddClassActivity.class);
			     				startActivity(intent);
			     				finish();
			     			}
			     		});
					}
				} else {
					linear_class.setVisibility(View.VISIBLE);	
					setData(mClassData);
				}
			}
		} else {
			closeDialog();
			showError(errorinfo);
		}
	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	
	public void closeDialog(){
		if(mDialog!=null){
			mDialog.dismiss();
		}		
	}
	/**
	 * Any visible status panel ends the gesture at once without a request; the error panel's own
	 * click handler is the retry path.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isGetData()){
			searchDynmic(true);
		} else {
			refreshView.onRefreshComplete();
		}	
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isGetData()){
			// Computes the next page from the item count. For example, 40 items gives 40 % 20 ==
			// 0, so the page is 40 / 20 + 1 = 3. With 45 items the page is 45 / 20 + 2 = 4, using
			// integer division.
			int count = mAdapter.getCount();
			int pageIndex = 0;
			if(count%20==0){
				pageIndex = count/20+1;
			}else{
				pageIndex = count/20+2;
			}
			// Only this request may have a page other than "1", so its reply goes through
			// appendDatasource.
			new InfoListByStudentAsync(getSupportFragmentManager(), this,
					MyClassDynamicActivity.this, !mListview.isRefreshing())
					.execute(new String[] { UnitUtils.getStudentId(this), UnitUtils.getUserId(this),
							"1",classId,"","","","","",pageIndex+"",
							this.mPageSize });
		} else {
			refreshView.onRefreshComplete();
		}	
	}
	
	/**
	 * True when any of the error, no-data or loading panels is visible.
	 */
	public boolean isGetData() {
		return linear_erro.getVisibility()== View.VISIBLE || linear_noData.getVisibility()== View.VISIBLE || linear_loading.getVisibility()== View.VISIBLE;
	}

	/**
	 * On success the panels are hidden, and an empty first page clears the adapter and shows the
	 * no-data panel. A later empty page only shows a toast. A non-empty page clears the first-load
	 * flag and records the last item's info id. Page "1" replaces the data and any other page
	 * appends. On failure the error panel appears only on first load, but the error dialog always
	 * shows. Every path ends the refresh animation and closes the progress dialog.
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
						Toast.makeText(MyClassDynamicActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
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

		}else {
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}
			showError(errorinfo);
		}
		if(MyClassDynamicActivity.this != null && mListview != null){
			mListview.onRefreshComplete();
		}
		closeDialog();		
	}

	/**
	 * Type 1 reloads the feed from page 1; other types are ignored.
	 */
	@Override
	public void OnDynamicShowDeleteClick(int type, Object obj) {
		if(type==1){
			searchDynmic(true);
		}
	}

}
