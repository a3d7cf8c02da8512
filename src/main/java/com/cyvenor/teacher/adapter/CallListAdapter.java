package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.CallListData;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for call records. It keeps its own list, filled by copying from the lists it is given.
 */
public class CallListAdapter extends BaseAdapter {

	private List<CallListData> mDatasource=new ArrayList<CallListData>();

	int mIndex=-1;
	Context context;

	public CallListAdapter(Context context) {
		this.context=context;
		mInflater =LayoutInflater.from(context);
	}
	public void setDatasource(List<CallListData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void appendDatasource(List<CallListData> datasource) {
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
	public CallListData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private LayoutInflater mInflater;
	ViewHolder mHolder=null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final CallListData homework=getItem(position);
		if(convertView==null) {
			// Inflating with a null parent means the item layout's root layout parameters are not
			// applied.
			convertView = mInflater.inflate(R.layout.school_calllist_item, null);
			mHolder=new ViewHolder();
			mHolder.text_name=(TextView)convertView.findViewById(R.id.text_name);
			mHolder.text_type=(TextView)convertView.findViewById(R.id.text_type);

			mHolder.text_time=(TextView)convertView.findViewById(R.id.text_time);
			mHolder.image_call=(ImageView)convertView.findViewById(R.id.image_call);
			 convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}

		// show the other party's name: the called user if the current user made the call
		String callerUserId=homework.getCalleruserid();
		// If the caller id is empty or belongs to another user, the caller's name is shown.
		if(!MyTextUtils.isNullorEmpty(callerUserId)&&callerUserId.equals(UnitUtils.getUserId(context))){
			mHolder.text_name.setText(homework.getCalledusername());
		}else{
			mHolder.text_name.setText(homework.getCallerusername());
		}


		
		if(!MyTextUtils.isNullorEmpty(homework.getCalltime())){

			// A non-empty call time must have at least 10 characters. Only the first 10 are shown.
			mHolder.text_time.setText(homework.getCalltime().substring(0, 10));
		}
		return convertView;
	}
	public class ViewHolder {
		TextView text_name;
		TextView text_type;

		TextView text_time;
		ImageView image_call;
	}
}
