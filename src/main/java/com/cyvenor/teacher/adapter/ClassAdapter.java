package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for class names. It keeps its own list, filled by copying from the lists it is given.
 */
public class ClassAdapter extends BaseAdapter {

	private List<ClassData> mDatasource=new ArrayList<ClassData>();

	int mIndex=-1;
	Context context;

	public ClassAdapter(Context context) {
		this.context=context;
		mInflater =LayoutInflater.from(context);
	}
	/**
	 * This replaces the current entries. A null list makes addAll throw after the old entries are
	 * already cleared.
	 */
	public void setDatasource(List<ClassData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void appendDatasource(List<ClassData> datasource) {
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void setCurrentChoose(int index){
		mIndex=index;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public ClassData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private LayoutInflater mInflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ClassData contactsClass=getItem(position);
		ViewHolder mHolder;
		if(convertView==null) {
			convertView = mInflater.inflate(R.layout.class_item, null);
			mHolder=new ViewHolder();
			mHolder.text_class_name=(TextView)convertView.findViewById(R.id.text_class_name);

			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The name is set only when it is non-empty. Otherwise the text view keeps whatever it
		// already shows.
		if(!MyTextUtils.isNullorEmpty(contactsClass.getClassename())){
			mHolder.text_class_name.setText(contactsClass.getClassename());
		}
		
		return convertView;
	}
	public class ViewHolder {
		TextView text_class_name;
	}
}
