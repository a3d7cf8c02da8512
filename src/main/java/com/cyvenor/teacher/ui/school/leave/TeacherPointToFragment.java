/*
 * Lets a teacher mark which students of a class are present for today's date and send the
 * attendance record. The first visible load fetches the teacher's classes, fills the spinner and
 * requests the first class's students; picking another class in the spinner requests that class's
 * students. The counter starts at the reported total and moves by one with each row toggle
 * reported by the adapter. Confirming groups the student ids by check flag into two comma-joined
 * strings and posts them with kind "1"; the button stays disabled until the reply comes back.
 */
package com.cyvenor.teacher.ui.school.leave;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.CheckTeacherPointToAdapter;
import com.cyvenor.teacher.adapter.CheckTeacherPointToAdapter.OnChaangeNumberListener;
import com.cyvenor.teacher.adapter.SpinnerMainClassAdapter;
import com.cyvenor.teacher.model.ClasslistData;
import com.cyvenor.teacher.model.Classlist_studentListData;
import com.cyvenor.teacher.task.AttendanceAsync;
import com.cyvenor.teacher.task.AttendanceAsync.OnAttendanceListener;
import com.cyvenor.teacher.task.GetClassListDataAsync;
import com.cyvenor.teacher.task.GetClassListDataAsync.OnGetClassListDataSubListener;
import com.cyvenor.teacher.task.GetClassList_by_studentDataAsync;
import com.cyvenor.teacher.task.GetClassList_by_studentDataAsync.OnGetClasslist_studentListDataSubListener;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TeacherPointToFragment extends BaseFragment implements
		OnGetClassListDataSubListener, OnGetClasslist_studentListDataSubListener,OnChaangeNumberListener,OnClickListener, OnAttendanceListener{
	 /**
	  * Set once init has run, so lazyLoad never reaches views before they exist.
	  */
	 private boolean isPrepared;
	 /**
	  * Set only on a successful class-list reply, so later visibility changes skip the fetch;
	  * after a failure it stays false and a retry is possible.
	  */
	 private boolean mHasLoadedOnce;
	 
	 ListView mListview;
	 CheckTeacherPointToAdapter mAdapter;
	 SpinnerMainClassAdapter mSpinnerAdapter;
	 Spinner mSpinner_class;
	 TextView mTime_text,mCount_text;
	 Button mSure_btn;
	 /**
	  * Class id for the student-list request and the attendance post; taken from the first class,
	  * then from each spinner pick.
	  */
	 String mClass_id="";
	 /**
	  * Total from the last non-empty student list, held as text for the counter's denominator.
	  */
	 String mCount="";
	 
	 /**
	  * Equals the total at load and changes by exactly one per toggle.
	  */
	 int mFuCount=0;//实到人数
	 
	 /**
	  * Rows shown in the list and read by surePoint; replaced by every non-null student-list
	  * reply, while toggles set the check flags of its items in place.
	  */
	 ArrayList<Classlist_studentListData> mStudentListData=new ArrayList<Classlist_studentListData>();
			 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.check_teacher_pointto_layout, null);
		init(view);
		isPrepared = true;
		// Tries the visibility-gated first load now that isPrepared is true.
		lazyLoad();
		return view;
	}

	 public LinearLayout linear_erro,linear_noData;
	 public LinearLayout linear_loading;
	 
	 private void init(View view) {
		mSure_btn=(Button) view.findViewById(R.id.button_login);
		mSure_btn.setOnClickListener(this);
		
		linear_erro = (LinearLayout) view.findViewById(R.id.linear_erro);
			linear_erro.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap on the error panel restarts from the class list.
					search(true);
				}
			});
		linear_noData=(LinearLayout) view.findViewById(R.id.linear_noData);
		linear_loading=(LinearLayout) view.findViewById(R.id.linear_loading);
		
		mListview = (ListView) view.findViewById(R.id.listview);
		mAdapter = new CheckTeacherPointToAdapter(getActivity(),this);
		mListview.setAdapter(mAdapter);
		
		mSpinner_class = (Spinner) view.findViewById(R.id.spinner_class);
		mSpinnerAdapter = new SpinnerMainClassAdapter(getActivity(), getFragmentManager());
		mSpinner_class.setAdapter(mSpinnerAdapter);
		mSpinner_class.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// arg2 is the picked position; mClass_id is replaced first so the request targets
				// the new class.
				mClass_id=mSpinnerAdapter.getItem(arg2).getClassid();
				arg0.setVisibility(View.VISIBLE);
				getStudentlist();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});
		
		mTime_text=(TextView) view.findViewById(R.id.data_time_text);
		mCount_text=(TextView) view.findViewById(R.id.count);
		
		// Shows the current device date as year-month-day with zero-padded month and day.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		mTime_text.setText(date);
		
	}
	    @Override
	    protected void lazyLoad() {
	        // Fetches only once the view exists, the fragment is visible and no class list has
	        // loaded.
	        if (!isPrepared || !isVisible || mHasLoadedOnce) {
	            return ;
	        }

	        search(true);
	    }
	    
	    
	    
	    
	    public void search(boolean isSearch) {
		    // Only a search hides the no-data panel; the request is sent either way.
		    if(isSearch){
			    linear_noData.setVisibility(View.GONE);
			}
			    
		    // Sends the logged-in user id; OnGetClassListDataSubComplete receives the reply.
		    new GetClassListDataAsync(getFragmentManager(), getActivity(), this, true)
			.execute(new String[]{ UnitUtils.getUserId(getActivity())});
		}
	    
	    void getStudentlist(){
	    	// OnGetClasslist_studentListDataSubComplete receives the reply.
	    	new GetClassList_by_studentDataAsync(getFragmentManager(), getActivity(), this, true)
			.execute(new String[]{ mClass_id});
	    }
	 void showError(String str)
		{				
			DialogUtils.showEnsure(getActivity(), str,
					null);			
		}
	@Override
	public void OnGetClassListDataSubComplete(int result, String errorinfo,
			ArrayList<ClasslistData> mClasslistData) {

		// On a non-zero result only errorinfo is shown in a dialog and the panels are left
		// unchanged.
		if(result==0){
			mHasLoadedOnce=true;
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if(mClasslistData!=null){
				if(mClasslistData.size()==0){
					//无数据
					linear_noData.setVisibility(View.VISIBLE);
				}else{
				   ClasslistData _data=mClasslistData.get(0);
					//绑定spinner
					// The class id is set and the students are requested directly for the first
					// class. Later spinner selections reload through onItemSelected.
					mClass_id=_data.getClassid();
					mSpinnerAdapter.setDatasource(mClasslistData);
					mSpinner_class.setSelection(0);
					getStudentlist();
				}
			}
			
		}else{
			showError(errorinfo);
		}
	}
	@Override
	public void OnGetClasslist_studentListDataSubComplete(int result,
			String errorinfo,
			ArrayList<Classlist_studentListData> mClasslist_studentListData, String count) {
		if(result==0){
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if(mClasslist_studentListData!=null){
				// Stored even when empty, so surePoint sees no rows and posts nothing.
				mStudentListData=mClasslist_studentListData;
				if(mClasslist_studentListData.size()==0){
					//无数据
					linear_noData.setVisibility(View.VISIBLE);
					// An empty class shows 0 and clears both counts; with no rows there is nothing
					// to toggle.
					mCount_text.setText("0");
					mCount="";
					mFuCount=0;
					mAdapter.setDatasource(mClasslist_studentListData);
				}else{
					//绑定list
					mCount=count;
					// The counter starts at the total, e.g. count "30" gives 30 and shows 30/30; a
					// non-numeric count makes parseInt throw NumberFormatException.
					mFuCount=Integer.parseInt(mCount);
					mCount_text.setText(count+"/"+count);
					mAdapter.setDatasource(mClasslist_studentListData);
				}
			}
			
		}else{
			showError(errorinfo);
		}
	}
	
	@Override
	public void OnChaangeNumberComplete(int position, int type) {
		// Type 0 sets the row at position to present and adds one, type 1 sets it to absent and
		// subtracts one, and other types do nothing; e.g. with mCount "30" and mFuCount 29, a type
		// 0 toggle shows 30/30.
		switch (type) {
		case 0://加一
			
			mFuCount=mFuCount+1;
			mCount_text.setText(mFuCount+"/"+mCount);
			mStudentListData.get(position).setCheck("1");
			// Rebinding the same list makes the rows redraw with the new flag.
			mAdapter.setDatasource(mStudentListData);
			break;
		case 1://减一
			
			mFuCount=mFuCount-1;
			mCount_text.setText(mFuCount+"/"+mCount);
			mStudentListData.get(position).setCheck("0");
			mAdapter.setDatasource(mStudentListData);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login:
			//确定点名
			surePoint();
			break;
			
		}
	}
	
	void surePoint(){
		// With no rows the method returns before disabling the button.
		if(mStudentListData==null||mStudentListData.size()==0)return;
		//实到和未到
		mSure_btn.setEnabled(false);
		String stuedentid1="";//实到
		String stuedentid2="";//未到
		
		// Each id is put in front with a trailing comma, reversing the order: absent ids c then d
		// give "d,c,". Any check value other than "1" counts as absent.
		for (int i = 0; i < mStudentListData.size(); i++) {
			if(mStudentListData.get(i).getCheck().equals("1")){
				stuedentid1=mStudentListData.get(i).getStudentid()+","+stuedentid1;
			}else{
				stuedentid2=mStudentListData.get(i).getStudentid()+","+ stuedentid2;
			}
		}
		// Parameters are kind "1", class id, user id, present ids, absent ids;
		// onAttendanceComplete receives the reply.
		new AttendanceAsync(getFragmentManager(), getActivity(), this)
		.execute(new String[]{"1",mClass_id,UnitUtils.getUserId(getActivity()),stuedentid1,stuedentid2});
		
	}

	@Override
	public void onAttendanceComplete(int result, String errorinfo) {
		// Re-enabled for every result, and both branches show the returned errorinfo in a dialog.
		mSure_btn.setEnabled(true);
		if(result==0){
			showError(errorinfo);
		}else{
			showError(errorinfo);
		}
	}
}
