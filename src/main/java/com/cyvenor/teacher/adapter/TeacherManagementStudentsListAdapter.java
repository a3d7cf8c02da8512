/*
 * Binds a list of student records to rows showing a name, a sex label and a status area, and
 * reports row actions to an OnTypeOnClickListener. Callers load rows with setDatasource or extend
 * them with appendDatasource, and both refresh the list. getView picks which of three status views
 * is visible from the record's state code. It also stores the row position as a tag on the two
 * clickable views, so onClick can look the record up again and pass it on with an action code.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.TeacherManagementStudentsData;
import com.cyvenor.teacher.utils.OnTypeOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherManagementStudentsListAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	/**
	 * The adapter keeps its own list: setDatasource clears it and copies the given elements in.
	 * Later changes to the caller's list don't reach the adapter until that list is passed in
	 * again.
	 */
	private List<TeacherManagementStudentsData> mDatasource = new ArrayList<TeacherManagementStudentsData>();
	FragmentManager mManager;
	OnTypeOnClickListener mOntypeClick;

	String mUser_id;
	private LayoutInflater mInflater;

	public TeacherManagementStudentsListAdapter(Context context, FragmentManager manager, OnTypeOnClickListener click) {
		this.context = context;
		mManager = manager;
		mInflater = LayoutInflater.from(context);
		mOntypeClick = click;
	}

	public void setDatasource(List<TeacherManagementStudentsData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<TeacherManagementStudentsData> datasource) {
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public TeacherManagementStudentsData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids are not stable across setDatasource calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherManagementStudentsData composition = getItem(position);
		ViewHolder mHolder;
		// Only a freshly inflated row looks its views up; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.teacher_management_teacher_list_item, null, false);
			mHolder = new ViewHolder();
			mHolder.mUserName = (TextView) convertView.findViewById(R.id.item_class_name);
			mHolder.mGuanxi = (TextView) convertView.findViewById(R.id.item_class_guanxi);
			mHolder.mState = (TextView) convertView.findViewById(R.id.item_class_state);
			mHolder.mMessage = (TextView) convertView.findViewById(R.id.item_class_state_manager);
			mHolder.mStateUnClick = (TextView) convertView.findViewById(R.id.item_class_state1);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mUserName.setText(composition.getStudentname());
		// Sex code "0" gets the first label, and any other value, including an unexpected code,
		// gets the second. getStudentsex must not be null, since equals is called on it.
		mHolder.mGuanxi.setText(composition.getStudentsex().equals("0") ? "男" : "女");
		// Each branch sets the visibility of all three status views, because a recycled row may
		// still show the views of the record it held before. Example: state "2" shows only the
		// clickable pending view and "1" shows only the manage view. "3", "0" and anything else
		// show only the non-clickable view with a matching label.
		if (composition.getStudentstate().equals("1")) {// 通过
			mHolder.mState.setText("");
			mHolder.mMessage.setText("管理");
			mHolder.mState.setVisibility(View.GONE);
			mHolder.mStateUnClick.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.VISIBLE);

		} else if (composition.getStudentstate().equals("2")) {// 未审核
			mHolder.mState.setText("待审核");
			mHolder.mMessage.setText("");
			mHolder.mState.setVisibility(View.VISIBLE);
			mHolder.mStateUnClick.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.GONE);
		} else if (composition.getStudentstate().equals("3")) {// 未通过
			mHolder.mStateUnClick.setText("未通过");
			mHolder.mMessage.setText("");
			mHolder.mStateUnClick.setVisibility(View.VISIBLE);
			mHolder.mState.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.GONE);

		} else if (composition.getStudentstate().equals("0")) {// 删除
			mHolder.mStateUnClick.setText("删除");
			mHolder.mMessage.setText("");
			mHolder.mStateUnClick.setVisibility(View.VISIBLE);
			mHolder.mState.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.GONE);
		} else {
			mHolder.mStateUnClick.setText("未知");
			mHolder.mMessage.setText("");
			mHolder.mStateUnClick.setVisibility(View.VISIBLE);
			mHolder.mState.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.GONE);
		}
		// Tags and listeners are reset on every bind, since a recycled row's old tag would point
		// at another position.
		mHolder.mMessage.setTag(position);
		mHolder.mMessage.setOnClickListener(this);
		mHolder.mState.setTag(position);
		mHolder.mState.setOnClickListener(this);
		return convertView;
	}

	public class ViewHolder {
		TextView mUserName;
		TextView mGuanxi;
		TextView mState;
		TextView mMessage;
		TextView mStateUnClick;
	}

	@Override
	public void onClick(View v) {
		// The tag is the position stored by getView and is read back as an Integer, so getView
		// must have set it before a click can arrive.
		int posit = (Integer) v.getTag();
		TeacherManagementStudentsData composition = getItem(posit);
		// The manage view reports action 2 and the pending view action 1; the non-clickable status
		// view never gets this listener.
		switch (v.getId()) {
		case R.id.item_class_state_manager:// 管理
			mOntypeClick.OnTypeOnClickComplete(2, composition);
			break;
		case R.id.item_class_state:// 审核
			mOntypeClick.OnTypeOnClickComplete(1, composition);
			break;
		default:
			break;
		}

	}

}
