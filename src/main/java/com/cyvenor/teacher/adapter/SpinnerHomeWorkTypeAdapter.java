/*
 * Lists IsFinishData entries as single-line text rows, each showing getIsFinishName. setDatasource
 * swaps in a new set of entries and appendDatasource adds more; both notify observers so getView
 * runs again. Inflated rows carry a ViewHolder in their tag for reuse, and BaseAdapter's
 * getDropDownView delegates to getView, so drop-down entries look the same.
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
import com.cyvenor.teacher.model.IsFinishData;

import java.util.ArrayList;
import java.util.List;

public class SpinnerHomeWorkTypeAdapter extends BaseAdapter {

	private List<IsFinishData> mDatasource = new ArrayList<IsFinishData>();
	FragmentManager mManager;
	Context context;
	String mUser_id;

	// 通过此对象获取item的布局
	private LayoutInflater mInflater;

	public SpinnerHomeWorkTypeAdapter(Context context, FragmentManager fragment) {
		this.context = context;
		mManager = fragment;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 替换数据源并且刷新界面
	 * 
	 * @param datasource
	 *            :替换的数据源列表
	 */
	public void setDatasource(List<IsFinishData> datasource) {
		// Clearing then copying makes this a full replacement held in the adapter's own list;
		// later edits to the caller's list are not seen until the next call.
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	/**
	 * 在前数据源的基础上添加元素并且刷新数据
	 * 
	 * @param datasource
	 *            :添加的数据源集合
	 */
	public void appendDatasource(List<IsFinishData> datasource) {
		// New entries go after the existing ones, with no duplicate check; a null list throws
		// NullPointerException.
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public IsFinishData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids do not stay with an entry across data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IsFinishData composition = getItem(position);
		// 每个item的实例对象
		ViewHolder mHolder;
		if (convertView == null) {
			// Inflated without a parent only when nothing is recycled; the TextView is cached in
			// the ViewHolder set as the tag.
			convertView = mInflater.inflate(R.layout.textview_layout, null,
					false);
			mHolder = new ViewHolder();
			mHolder.mUserName = (TextView) convertView
					.findViewById(R.id.textview_one);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mUserName.setText(composition.getIsFinishName());
		return convertView;
	}

	public class ViewHolder {
		TextView mUserName;
	}
}
