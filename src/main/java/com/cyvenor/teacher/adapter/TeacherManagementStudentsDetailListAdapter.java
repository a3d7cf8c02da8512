/*
 * A BaseAdapter listing a student's parent records. setDatasource or appendDatasource copies items
 * into the adapter's own list and refreshes the list. getView binds each
 * TeacherManagementStudentParentsData to a recycled row through a ViewHolder. A record with state
 * "1" shows name, relationship, mobile, avatar and nickname; any other state hides all five views,
 * leaving an empty row.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.TeacherManagementStudentParentsData;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TeacherManagementStudentsDetailListAdapter extends BaseAdapter {
	private List<TeacherManagementStudentParentsData> mDatasource = new ArrayList<TeacherManagementStudentParentsData>();
	FragmentManager mManager;
	Context context;
	String mUser_id;
	private LayoutInflater mInflater;

	public TeacherManagementStudentsDetailListAdapter(Context context,FragmentManager manager){
		this.context = context;
		mManager = manager;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Replaces all rows with a copy of the given list.
	 */
	public void setDatasource(List<TeacherManagementStudentParentsData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	/**
	 * Adds the given items after the current rows.
	 */
	public void appendDatasource(List<TeacherManagementStudentParentsData> datasource) {
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public TeacherManagementStudentParentsData getItem(int position) {
		return  mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherManagementStudentParentsData composition = getItem(position);
		// The holder is local here, taken from the row's tag when the row is recycled.
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.teacher_managent_student_list_item, null, false);
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView) convertView.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_identity = (TextView) convertView.findViewById(R.id.text_identity);
			mHolder.text_mobile = (TextView) convertView.findViewById(R.id.text_mobile);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so each branch sets visibility on all five views; a row hidden
		// earlier is shown again when it is bound to a state "1" record.
		if(composition.getState().equals("1")){
			//存在
			mHolder.user_name_text.setVisibility(View.VISIBLE);
			mHolder.text_identity.setVisibility(View.VISIBLE);
			mHolder.user_image.setVisibility(View.VISIBLE);
			mHolder.text_mobile.setVisibility(View.VISIBLE);
			mHolder.text_name.setVisibility(View.VISIBLE);
			mHolder.text_name.setText(composition.getUsername());
			// An explicit relation wins. If it is empty, a parenttype of "1" shows "母亲" and any
			// other non-empty value shows "父亲".
			if(MyTextUtils.isNullorEmpty(composition.getRelation())){
				if(!MyTextUtils.isNullorEmpty(composition.getParenttype())){
					mHolder.text_identity.setText((composition.getParenttype().equals("1"))?"母亲":"父亲");
				}
			}else{
				mHolder.text_identity.setText(composition.getRelation());
			}
			mHolder.text_mobile.setText(composition.getMobile());
			// A new set of display options is built on each bind. It uses the avatar drawable as
			// stub and empty-URI image and caches in memory and on disk.
			DisplayImageOptions mUseroptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_img)
			.showImageForEmptyUri(R.drawable.user_img)
			.cacheInMemory().cacheOnDisc().build();
			ImageLoader.getInstance().displayImage("http://file.example/" + composition.getLogo(),mHolder.user_image, mUseroptions);
			// Same nickname rule as the question lists: logotype "0" shows the last two characters
			// of the name ("Abcdef" gives "ef"), and anything else blanks it.
			if (!MyTextUtils.isNullorEmpty(composition.getLogotype()) && composition.getLogotype().equals("0")) {
				if (!MyTextUtils.isNullorEmpty(composition.getUsername())&& composition.getUsername().length() >= 2) {
					mHolder.user_name_text.setText(composition.getUsername().substring(composition.getUsername().length() - 2));	
				} else {
					mHolder.user_name_text.setText(composition.getUsername());
				}
			} else {
				mHolder.user_name_text.setText("");
			}
		}else{
			mHolder.user_name_text.setVisibility(View.GONE);
			mHolder.text_identity.setVisibility(View.GONE);
			mHolder.user_image.setVisibility(View.GONE);
			mHolder.text_mobile.setVisibility(View.GONE);
			mHolder.text_name.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Caches the five row views found once at inflation.
	 */
	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text,text_name,text_identity,text_mobile;
	}
}
