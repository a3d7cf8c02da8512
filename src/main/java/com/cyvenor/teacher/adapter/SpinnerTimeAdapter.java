/*
 * Feeds a list of AttendanceMonth entries to a list-style view such as a spinner, showing each
 * entry's month text in one TextView row. Callers load data with setDatasource, which replaces the
 * list, or appendDatasource, which adds to its end. Both notify observers so the view asks
 * getCount and getView again. Each row view keeps its ViewHolder in its tag so recycled rows skip
 * the lookup.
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
import com.cyvenor.teacher.model.AttendanceMonth;

import java.util.ArrayList;
import java.util.List;

public class SpinnerTimeAdapter extends BaseAdapter {

	/**
	 * The adapter keeps its own list and copies the caller's items into it. Later edits to the
	 * caller's list do not show until set or append is called again.
	 */
	private List<AttendanceMonth> mDatasource = new ArrayList<AttendanceMonth>();
	Context context;
	private LayoutInflater mInflater;
	String mUser_id;
	FragmentManager mManager;
	public SpinnerTimeAdapter(Context context, FragmentManager manager) {
		this.context = context;
		this.mManager = manager;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<AttendanceMonth> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<AttendanceMonth> datasource) {
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public AttendanceMonth getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items are inserted before
		// it.
		return position;
	}

	public class ViewHolder {
		TextView mUserName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final AttendanceMonth composition = getItem(position);
		ViewHolder mHolder;
		// Only a freshly inflated row builds a holder; a recycled row reads back the holder stored
		// in its tag here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.textview_layout, null,
					false);
			mHolder = new ViewHolder();
			mHolder.mUserName = (TextView) convertView
					.findViewById(R.id.textview_one);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind, so a recycled row never keeps the previous month.
		mHolder.mUserName.setText(composition.getMonth());
		
		return convertView;
	}

}
