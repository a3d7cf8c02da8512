/*
 * Shows one student's name and birthday, loads the student's parents into a list, and offers a
 * button that removes the student from the class. setData must be called before show(), since it
 * stores the TeacherManagementStudentsData that the remove action reads, and it starts the parents
 * request. The async results come back through two callbacks. One fills the adapter and switches
 * the error, empty and loading panels. The other tells the caller 0 and closes the dialog after a
 * successful removal.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.TeacherManagementStudentsDetailListAdapter;
import com.cyvenor.teacher.model.TeacherManagementStudentParentsData;
import com.cyvenor.teacher.model.TeacherManagementStudentsData;
import com.cyvenor.teacher.task.GetClassStrudentsParentsListAsync;
import com.cyvenor.teacher.task.RemoveStudentAndClassAssociateAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class Pop_manager_Student extends Dialog implements View.OnClickListener, RemoveStudentAndClassAssociateAsync.OnRemoveStudentAndClassAssociateAsyncListener , GetClassStrudentsParentsListAsync.OnGetClassStrudentsParentsListListener{
	LayoutInflater inflater;
	Activity mContext;
	FragmentManager mManager;
	TextView mUserNameText;
	TextView mUserbrithdayText;
	TeacherManagementStudentsData mClassdata;
	private LinearLayout linear_erro;
	private LinearLayout linear_noData;
	private LinearLayout linear_loading;
	public interface OnPop_manager_StudentClickListener{
		public void OnPop_manager_StudentClick(int result);
	}
	OnPop_manager_StudentClickListener mListener;
	ListView mListview;
	ArrayList<TeacherManagementStudentParentsData> mData = new ArrayList<TeacherManagementStudentParentsData>();
	TeacherManagementStudentsDetailListAdapter mAdapter;
	public Pop_manager_Student(FragmentManager manager, Activity context, OnPop_manager_StudentClickListener lis) {
		super(context, R.style.Dialog);
		mListener = lis;
		mContext = context;
		mManager = manager;
		View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_manager_student_layout, null);
		
		mUserNameText = (TextView)mMenuView.findViewById(R.id.edit_user_name);
		mUserbrithdayText = (TextView)(mMenuView.findViewById(R.id.edit_user_brithday));
		linear_erro = (LinearLayout) mMenuView.findViewById(R.id.linear_erro);
		linear_noData = (LinearLayout) mMenuView
				.findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) mMenuView
				.findViewById(R.id.linear_loading);
		mListview = (ListView)(mMenuView.findViewById(R.id.listview));
		// The adapter starts with no data and is filled only by
		// onGetClassStrudentsParentsListComplete.
		mAdapter = new TeacherManagementStudentsDetailListAdapter(mContext, mManager);
		mListview.setAdapter(mAdapter);
		
		(mMenuView.findViewById(R.id.button_cancle)).setOnClickListener(this);
		setContentView(mMenuView);
	}
	
	public void setData(TeacherManagementStudentsData Classdata){
		mClassdata = Classdata;
		mUserNameText.setText(mClassdata.getStudentname());
		if (!MyTextUtils.isNullorEmpty(mClassdata.getStudentbirthday())) {
			// Strips a trailing time part, for example "2010-05-01T00:00:00" becomes "2010-05-01".
			// A null or empty birthday leaves the field's layout text unchanged.
			mUserbrithdayText.setText(mClassdata.getStudentbirthday().replace("T00:00:00", ""));
		}
		// Every call starts a new parents request, using the student id and the two literal values
		// exactly as written here.
		new GetClassStrudentsParentsListAsync(mManager, mContext, this).execute(new String[]{mClassdata.getStudentid(),"1","1000000000"});
	}

	@Override
	public void show() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;

		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		window.setAttributes(wl);
		super.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancle:
			moveTeacher();
			break;
		default:
			break;
		}
	}

	
	void moveTeacher(){
		// The removal request is sent only when the student id is non-empty, and it passes the
		// student id followed by the class id. mClassdata comes from setData, so it must have been
		// called first.
		if(!MyTextUtils.isNullorEmpty(mClassdata.getStudentid())){
			new RemoveStudentAndClassAssociateAsync(mManager, mContext, this).execute(new String[]{mClassdata.getStudentid(),mClassdata.getClassid()});
		}
		
	}
	
	void showError(String message) {
		DialogUtils.showEnsure(mContext, message, null);
	}

	@Override
	public void onRemoveStudentAndClassAssociateComplete(int result,
			String errorinfo) {
		// Only result 0 tells the caller and closes the dialog. Otherwise the dialog stays open
		// and shows the message.
		if(result == 0){
			mListener.OnPop_manager_StudentClick(0);
			dismiss();
		}else {
			showError(errorinfo);
		}
	}

	@Override
	public void onGetClassStrudentsParentsListComplete(int result,
			String errorinfo, ArrayList<TeacherManagementStudentParentsData> mClassData,
			String PageIndex) {
		if(result == 0){
			
			// All three status panels are hidden first, so a non-empty list is shown with no panel
			// over it.
			linear_erro.setVisibility(View.GONE);
			linear_noData.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			// A null list leaves the adapter's previous contents in place with every panel hidden.
			// An empty list is still passed to the adapter, so older rows are cleared before the
			// no-data panel is shown.
			if (mClassData != null) {
				if (mClassData.size() == 0) {
					mAdapter.setDatasource(mClassData);
					linear_noData.setVisibility(View.VISIBLE);
				} else {
					mAdapter.setDatasource(mClassData);
				}

			}
		}else {
			// On failure only the error panel stays visible, and the message also pops up in a
			// confirm dialog.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.VISIBLE);
			linear_loading.setVisibility(View.GONE);
			showError(errorinfo);
		}
	}
}
