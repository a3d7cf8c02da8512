/*
 * Binds a list of TeacherApplayForData entries to rows that each show a class name, a user name
 * and a status area chosen by the entry's state code. setDatasource replaces the adapter's own
 * list and appendDatasource extends it; both then call notifyDataSetChanged so the list redraws.
 * getView reuses recycled rows through a ViewHolder kept as the row's tag. It also tags the state
 * view with its position, so onClick can look the entry up and pass it to the
 * OnTypeOnClickListener given at construction.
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
import com.cyvenor.teacher.model.TeacherApplayForData;
import com.cyvenor.teacher.utils.OnTypeOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherApplayForListAdapter extends BaseAdapter implements View.OnClickListener{

	Context context;
	/**
	 * Owned by the adapter. Callers' lists are copied in with addAll, so later changes to a
	 * caller's list show only after another set or append call.
	 */
	private List<TeacherApplayForData> mDatasource = new ArrayList<TeacherApplayForData>();
	FragmentManager mManager = null;
	String mUser_id;
	
	OnTypeOnClickListener mOntypeClick;
	private LayoutInflater mInflater;
	public TeacherApplayForListAdapter(Context context, FragmentManager manager, OnTypeOnClickListener click) {
		this.context = context;
		mManager = manager;
		mInflater = LayoutInflater.from(context);
		mOntypeClick = click;
	}
	/**
	 * Clearing first means an empty argument empties the list view. The argument must be non-null,
	 * because addAll would throw.
	 */
	public void setDatasource(List<TeacherApplayForData> datasource) {
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	/**
	 * Existing rows keep their positions, so position tags already set on visible rows stay valid.
	 */
	public void appendDatasource(List<TeacherApplayForData> datasource) {
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public TeacherApplayForData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it is not stable for an entry across a setDatasource
		// call.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TeacherApplayForData composition = getItem(position);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_parents_management_list_item, null, false);
			mHolder = new ViewHolder();
			mHolder.mUserName = (TextView)convertView.findViewById(R.id.item_class_name);
			mHolder.mGuanxi = (TextView)convertView.findViewById(R.id.item_class_guanxi);
			mHolder.mState = (TextView)convertView.findViewById(R.id.item_class_state);
			mHolder.mMessage = (TextView)convertView.findViewById(R.id.item_class_state_manager);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The class name goes into the view held as mUserName, and the user name into mGuanxi.
		mHolder.mUserName.setText(composition.getClassname());
		mHolder.mGuanxi.setText(composition.getUsername());
		// Every branch sets both texts and both visibilities, because a recycled row still holds
		// the previous entry's values. State "1" shows the message view and hides the state view,
		// and "2", "0" and "3" do the reverse. Any other code shows a fallback label. getState
		// must not return null, because equals is called on it.
		if(composition.getState().equals("1")){
			mHolder.mState.setText("");
			mHolder.mMessage.setText("管理");
			mHolder.mState.setVisibility(View.GONE);
			mHolder.mMessage.setVisibility(View.VISIBLE);
		}else if(composition.getState().equals("2")){
			mHolder.mState.setText("待审核");
			mHolder.mMessage.setText("");
			mHolder.mState.setVisibility(View.VISIBLE);
			mHolder.mMessage.setVisibility(View.GONE);
		}else if(composition.getState().equals("0")){
			mHolder.mState.setText("删除");
			mHolder.mMessage.setText("");
			mHolder.mState.setVisibility(View.VISIBLE);
			mHolder.mMessage.setVisibility(View.GONE);
		}else if(composition.getState().equals("3")){
			mHolder.mState.setText("未通过");
			mHolder.mMessage.setText("");
			mHolder.mState.setVisibility(View.VISIBLE);
			mHolder.mMessage.setVisibility(View.GONE);
		}else{
			mHolder.mState.setText("未知");
			mHolder.mMessage.setText("");
			mHolder.mState.setVisibility(View.VISIBLE);
			mHolder.mMessage.setVisibility(View.GONE);
		}
		// The tag is rewritten on every bind, or a recycled view would report its old position. In
		// state "1" the state view is GONE, so it receives no clicks.
		mHolder.mState.setTag(position);
		mHolder.mState.setOnClickListener(this);
		return convertView;
	}
	public class ViewHolder {
		TextView mUserName;
		TextView mGuanxi;
		TextView mState;
		TextView mMessage;
	}
	@Override
	public void onClick(View v) {
		int posit = (Integer)v.getTag();
		final TeacherApplayForData composition = getItem(posit);
		// Only the state view is handled, and it is reported as type 1. Other ids fall through and
		// do nothing.
		switch(v.getId()){
		case R.id.item_class_state:
			mOntypeClick.OnTypeOnClickComplete(1, composition);
			break;
		}
	}
}
