/*
 * Presents system notifications as rows of title, time and content text, taken from the item's
 * title, join time and content fields. setDatasource replaces the list and appendDatasource adds
 * to its end. setCurrentChoose records an index and redraws; each of these notifies observers.
 * getView recycles rows and caches their views in a ViewHolder stored in the row's tag.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.SystemNotificeidDATA;

import java.util.ArrayList;
import java.util.List;

public class SystemNotificationAdapter extends BaseAdapter {

	private List<SystemNotificeidDATA> mDatasource = new ArrayList<SystemNotificeidDATA>();
	/**
	 * Holds -1 until setCurrentChoose stores another position.
	 */
	int mIndex = -1;
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Shared by every getView call and overwritten before each use, so it only ever refers to the
	 * holder of the row bound most recently.
	 */
	ViewHolder mHolder = null;

	public SystemNotificationAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<SystemNotificeidDATA> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<SystemNotificeidDATA> datasource) {
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	/**
	 * The stored index is followed by a notify so the list rebinds with it.
	 */
	public void setCurrentChoose(int index) {
		mIndex = index;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public SystemNotificeidDATA getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position-based ids, unrelated to the notification records.
		return position;
	}

	public class ViewHolder {
		TextView text_time, text_title, text_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemNotificeidDATA homework = getItem(position);

		// A new row is inflated, looked up once and tagged; recycled rows take their holder from
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.school_systemnotification_item, null);
			mHolder = new ViewHolder();
			mHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			mHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			mHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// All three texts are set on every bind, so recycled rows never show stale values.
		mHolder.text_title.setText(homework.getTitle());
		mHolder.text_time.setText(homework.getJointime());
		mHolder.text_content.setText(homework.getScontent());
		return convertView;
	}
}
