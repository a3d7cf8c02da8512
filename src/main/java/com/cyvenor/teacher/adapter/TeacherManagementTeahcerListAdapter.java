/*
 * Binds teacher records to rows of the same layout the student list uses, showing a name, a role
 * or course label and a status area, and forwards row taps to an OnTypeOnClickListener.
 * setDatasource replaces the adapter's own list and appendDatasource extends it, each followed by
 * a refresh. getView checks the record's type before its state, so type "1" rows show no status at
 * all, while other rows show one status view chosen by the state code. Clickable views carry their
 * position as a tag so onClick can fetch the record and send it with an action code.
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
import com.cyvenor.teacher.model.TeacherManagementTeacherData;
import com.cyvenor.teacher.utils.OnTypeOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherManagementTeahcerListAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	/**
	 * Filled by copying elements in, so the caller's list is not held directly.
	 */
	private List<TeacherManagementTeacherData> mDatasource = new ArrayList<TeacherManagementTeacherData>();
	FragmentManager mManager;
	OnTypeOnClickListener mOntypeClick;

	String mUser_id;
	private LayoutInflater mInflater;

	public TeacherManagementTeahcerListAdapter(Context context, FragmentManager manager,
			OnTypeOnClickListener c) {
		this.context = context;
		mManager = manager;
		mInflater = LayoutInflater.from(context);
		mOntypeClick = c;
	}

	public void setDatasource(List<TeacherManagementTeacherData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<TeacherManagementTeacherData> datasource) {
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public TeacherManagementTeacherData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position stands in for the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherManagementTeacherData composition = getItem(position);
		ViewHolder mHolder;
		// Holder lookups happen once per inflated row; recycled rows take the holder back from
		// their tag.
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
		mHolder.mUserName.setText(composition.getUsername());
		// Type "1" rows get a fixed role label instead of the course name. getType must be
		// non-null because equals is called on it.
		mHolder.mGuanxi.setText(composition.getType().equals("1") ? "班主任" : composition.getCoursename());
		// This branch sets visibility only, so texts left over from a recycled row stay in place
		// but hidden.
		if (composition.getType().equals("1")) {
			mHolder.mState.setVisibility(View.GONE);
			mHolder.mStateUnClick.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.GONE);
		} else if (composition.getState().equals("1")) {// 通过
			mHolder.mState.setText("");
			mHolder.mMessage.setText("管理");
			mHolder.mState.setVisibility(View.GONE);
			mHolder.mStateUnClick.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.VISIBLE);

		} else if (composition.getState().equals("2")) {// 未审核
			mHolder.mState.setText("待审核");
			mHolder.mMessage.setText("");
			mHolder.mState.setVisibility(View.VISIBLE);
			mHolder.mStateUnClick.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.GONE);
		} else if (composition.getState().equals("0")) {// 删除
			mHolder.mStateUnClick.setText("删除");
			mHolder.mMessage.setText("");
			mHolder.mStateUnClick.setVisibility(View.VISIBLE);
			mHolder.mState.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.GONE);

		} else if (composition.getState().equals("3")) {// 未通过
			mHolder.mStateUnClick.setText("未通过");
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

		// Rebinding tags on each call keeps a recycled row pointing at its current position.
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
		int posit = (Integer) v.getTag();
		TeacherManagementTeacherData composition = getItem(posit);
		// Taps on the manage view send action 2 and taps on the pending view send action 1; other
		// ids are ignored.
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
