/*
 * Shows StudentAttendance records as rows of a date and a status background chosen from the
 * attendance_go drawables. It uses the same row layout as the arrival list. setDatasource replaces
 * the list and appendDatasource adds to its end, each notifying observers so getView runs again.
 * Rows are recycled, with their two TextViews cached in a ViewHolder held in the row's tag.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.StudentAttendance;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class StudentAttendanceGoAdapter extends BaseAdapter {

	/**
	 * Owned copy of the caller's items; set and append are the only writers.
	 */
	private List<StudentAttendance> mDatasource = new ArrayList<StudentAttendance>();
	Context context;
	private LayoutInflater mInflater;

	public StudentAttendanceGoAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<StudentAttendance> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<StudentAttendance> datasource) {
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public StudentAttendance getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not a value from the record.
		return position;
	}

	public class ViewHolder {
		TextView text_status,text_time;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final StudentAttendance composition = getItem(position);
		ViewHolder mHolder;
		// A new row is inflated and its holder tagged only when no recycled view is offered;
		// otherwise the tag supplies the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.school_studentattendance_item, null, false);
			mHolder = new ViewHolder();
			mHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			mHolder.text_status = (TextView)convertView.findViewById(R.id.text_status);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A non-empty time shows only its first 10 characters, so a 19-character value becomes 10.
		if (!MyTextUtils.isNullorEmpty(composition.getTime())) {
			mHolder.text_time.setText(composition.getTime().substring(0, 10));
		}
		if (!MyTextUtils.isNullorEmpty(composition.getType())) {
			// Type "0" picks attendance_go_yes and every other non-empty type picks
			// attendance_go_no; a null or empty type skips this step.
			if (composition.getType().equals("0")) {
				mHolder.text_status.setBackgroundResource(R.drawable.attendance_go_yes);
			} else {
				mHolder.text_status.setBackgroundResource(R.drawable.attendance_go_no);
			}
		}
		
		return convertView;
	}

}
