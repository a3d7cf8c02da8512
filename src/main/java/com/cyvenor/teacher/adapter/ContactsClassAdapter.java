/*
 * Lists classes by name from a list of ClassData, reusing row views through a ViewHolder kept in
 * each view's tag.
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
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsClassAdapter extends BaseAdapter {

	/**
	 * Filled only by copying from callers' lists, so the adapter owns its own list.
	 */
	private List<ClassData> mDatasource = new ArrayList<ClassData>();
	Context context;

	public ContactsClassAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<ClassData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	
	public void appendDatasource(List<ClassData> datasource){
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
	public Object getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's ClassData; the ViewHolder saves a findViewById lookup when a row is recycled.
		ClassData contactsClass = (ClassData) getItem(position);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contacts_class_item, null);
			
			mHolder = new ViewHolder();
			mHolder.image_class= (ImageView) convertView.findViewById(R.id.image_class);
			mHolder.text_class_name = (TextView) convertView.findViewById(R.id.text_class_name);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty class name leaves the text view unchanged.
		if(!MyTextUtils.isNullorEmpty(contactsClass.getClassename())){
			mHolder.text_class_name.setText(contactsClass.getClassename());
		}
		
		return convertView;
	}

	public class ViewHolder {
		ImageView image_class;
		TextView text_class_name;
	}

}
