/*
 * Lists curriculum types, one name per row, reusing row views through a ViewHolder kept in each
 * view's tag.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.CurriculumType;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class CurriculumTypeAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter; set and append copy entries in from the caller's list.
	 */
	private List<CurriculumType> mDatasource = new ArrayList<CurriculumType>();
	Context context;

	public CurriculumTypeAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<CurriculumType> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	
	public void appendDatasource(List<CurriculumType> datasource){
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	
	/**
	 * Starts at -1; setCurrentChoose stores the given index and redraws the list.
	 */
	int mIndex = -1;
	public void setCurrentChoose(int index){
		mIndex = index;
		super.notifyDataSetChanged();
	}
	private LayoutInflater mInflater;

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public CurriculumType getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When a row is recycled the text view comes from the saved ViewHolder instead of a new
		// lookup.
		CurriculumType contactsClass = getItem(position);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.textview_layout, null,false);
			
			mHolder = new ViewHolder();
			mHolder.text_class_name = (TextView) convertView.findViewById(R.id.textview_one);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty name leaves the text view unchanged.
		if(!MyTextUtils.isNullorEmpty(contactsClass.getName())){
			mHolder.text_class_name.setText(contactsClass.getName());
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView text_class_name;
	}

}
