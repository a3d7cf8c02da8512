/*
 * Supplies grid cells that each pair an image with a caption, taken from a list of SchoolGrid
 * items. setDatasource replaces the list and appendDatasource extends it; each is followed by a
 * change notification that makes the grid rebind. getView then reuses recycled cells through a
 * ViewHolder stored in the view's tag.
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
import com.cyvenor.teacher.model.SchoolGrid;

import java.util.ArrayList;
import java.util.List;

public class SchoolGirdAdapter extends BaseAdapter {
	private List<SchoolGrid> mDatasource = new ArrayList<SchoolGrid>();
	// 引用的Activity
	Context context;
	// 通过此对象获取item的布局
	private LayoutInflater mInflater;

	public SchoolGirdAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 替换数据源并且刷新界面
	 * 
	 * @param datasource
	 *            :替换的数据源列表
	 */
	public void setDatasource(List<SchoolGrid> datasource) {
		// Clearing before copying means the adapter never shares the caller's list; later changes
		// to that list show up only after another call.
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
	public void appendDatasource(List<SchoolGrid> datasource) {
		// New cells are added after the current ones; a null list makes addAll throw
		// NullPointerException.
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns Object, so getView has to cast the item back to SchoolGrid.
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SchoolGrid schoolGrid = (SchoolGrid) getItem(position);
		// 每个item的实例对象
		ViewHolder mHolder;
		if (convertView == null) {
			// With no recycled cell, one is inflated without attaching it to a parent, because the
			// grid adds the returned view itself.
			convertView = mInflater.inflate(R.layout.school_grid_item, null,
					false);
			mHolder = new ViewHolder();
			mHolder.image = (ImageView) convertView.findViewById(R.id.image);
			mHolder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// getImageUrl must yield a drawable resource id, because setImageResource takes one; the
		// picture comes from app resources, not from a network fetch.
		mHolder.image.setImageResource(schoolGrid.getImageUrl());
		mHolder.text.setText(schoolGrid.getText());
		return convertView;
	}

	public class ViewHolder {
		ImageView image;
		TextView text;
	}
}
