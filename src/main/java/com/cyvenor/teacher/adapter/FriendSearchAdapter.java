/*
 * Backs a search list of Friend entries: callers replace or extend the adapter's own copy of the
 * data, and each change triggers a redraw. getView inflates a friend_search_list_item row the
 * first time and afterwards reuses the recycled view, reading its ViewHolder back from the view
 * tag.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater mInflater;
	private List<Friend> mDatasource = new ArrayList<Friend>();
	/**
	 * Chosen row index, -1 until setCurrentChoose stores a value.
	 */
	int mIndex = -1;

	public FriendSearchAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list
	 * are not seen until this is called again; passing null makes addAll throw.
	 */
	public void setDatasource(List<Friend> datasource) {
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<Friend> datasource) {
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	/**
	 * Stores the chosen index and asks the list to redraw.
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
	public Object getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		Friend item = (Friend) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friend_search_list_item,
					null);
			mHolder = new ViewHolder();
			mHolder.image_class = (ImageView) convertView
					.findViewById(R.id.image_class);
			mHolder.text_class_name = (TextView) convertView
					.findViewById(R.id.text_class_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView image_class;
		TextView text_class_name;

	}

}
