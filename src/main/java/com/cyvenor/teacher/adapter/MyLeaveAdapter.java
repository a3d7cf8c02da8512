/*
 * Binds LeaveInfo records into list rows showing a start time, an end time and a class name,
 * reusing inflated rows through a ViewHolder kept in each row's tag.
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

public class MyLeaveAdapter extends BaseAdapter {

	Context context;
	private List<LeaveInfo> mDatasource = new ArrayList<LeaveInfo>();

	public MyLeaveAdapter(Context context) {
		this.context=context;
		mInflater = LayoutInflater.from(context);
	}

	private LayoutInflater mInflater;
	/**
	 * Replaces every row and redraws, while appendDatasource adds rows after the existing ones;
	 * both copy elements into the adapter's own list.
	 */
	public void setDatasource(List<LeaveInfo> datasource){
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void appendDatasource(List<LeaveInfo> datasource){
		mDatasource.addAll(datasource);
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
		// The position doubles as the id, so ids are not stable when rows change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		LeaveInfo composition=(LeaveInfo) getItem(position);

		// A recycled row supplies its cached holder; a new row is inflated without attaching it to
		// the parent, and its three text views are cached once.
		if (convertView != null) {
			mHolder=(ViewHolder) convertView.getTag();
		}else{
			convertView = mInflater.inflate(R.layout.school_leave_item, null, false);
			mHolder=new ViewHolder();
			mHolder.text_date_start=(TextView) convertView.findViewById(R.id.text_date_start);
			mHolder.text_date_end=(TextView) convertView.findViewById(R.id.text_date_end);
			mHolder.text_class=(TextView) convertView.findViewById(R.id.text_class);
			convertView.setTag(mHolder);
		}
		// All three fields are overwritten on every bind, so recycled rows never show the previous
		// record's values.
		mHolder.text_date_start.setText(composition.getStarttime());
		mHolder.text_date_end.setText(composition.getEndtime());
		mHolder.text_class.setText(composition.getClassname());
		
		return convertView;
	}
	public class ViewHolder {
		TextView text_date_start;
		TextView text_date_end;
		TextView text_class;
	}
}
