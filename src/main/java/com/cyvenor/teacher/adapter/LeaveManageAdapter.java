/*
 * Lists leave records by user name, class name and leave type. Callers replace or extend the
 * adapter's own copy of the data, and getView inflates a row once, keeps its views in a ViewHolder
 * tag and rebinds the three texts on every call.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.LeaveInfo;

import java.util.ArrayList;
import java.util.List;

public class LeaveManageAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater mInflater;
	private List<LeaveInfo> mDatasource = new ArrayList<LeaveInfo>();

	public LeaveManageAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Clears before copying, so the list holds exactly the given items; a null argument throws
	 * from addAll.
	 */
	public void setDatasource(List<LeaveInfo> datasource) {
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<LeaveInfo> datasource) {
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public LeaveInfo getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when setDatasource replaces or reorders the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		LeaveInfo leaveInfo = getItem(position);
		if (convertView == null) {
			// A null root with attachToRoot false returns the inflated row itself, unattached,
			// which is what getView must hand back.
			convertView = mInflater.inflate(R.layout.school_leavemanage_item, null, false);
			mHolder = new ViewHolder();
			mHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_class = (TextView) convertView.findViewById(R.id.text_class);
			mHolder.text_leave_type = (TextView) convertView.findViewById(R.id.text_leave_type);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The texts are set on every call, so a recycled row never keeps the previous item's
		// values.
		mHolder.text_name.setText(leaveInfo.getUsername());
		mHolder.text_class.setText(leaveInfo.getClassname());
		mHolder.text_leave_type.setText(leaveInfo.getTypename());
		return convertView;
	}

	public class ViewHolder {
		TextView text_name;
		TextView text_class;
		TextView text_leave_type;
	}

}
