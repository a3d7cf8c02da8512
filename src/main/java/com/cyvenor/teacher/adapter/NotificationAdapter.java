/*
 * Binds Homework records into notification rows with a sender name, date, content and an avatar.
 * getView reuses rows through a ViewHolder kept in each row's tag. It shows the app icon for types
 * 8 and 9 and otherwise loads the sender's logo, optionally with the end of the sender's name over
 * it. The list is filled through setDatasource or appendDatasource, and both redraw.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

	private List<Homework> mDatasource = new ArrayList<Homework>();
	int mIndex = -1;
	Context context;
    public NotificationAdapter(Context context) {
		this.context=context;
		mInflater =LayoutInflater.from(context);
	}
	private LayoutInflater mInflater; 
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img, R.drawable.user_img);
	
	public void setDatasource(List<Homework> datasource){
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void appendDatasource(List<Homework> datasource){
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	
	/**
	 * Stores the given index and redraws the list.
	 */
	public void setCurrentChoose(int index){
		this.mIndex = index;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public Homework getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is local to each call here.
		ViewHolder mHolder=null;
		Homework notification=(Homework) getItem(position);
		if (convertView != null) {
			mHolder=(ViewHolder) convertView.getTag();
		}else{
			convertView = mInflater.inflate(R.layout.school_notification_item1, null);
			mHolder=new ViewHolder();
			mHolder.text_name=(TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_date=(TextView) convertView.findViewById(R.id.text_date);
			mHolder.text_content=(TextView) convertView.findViewById(R.id.text_content);
			mHolder.image_user=(CircleImageView) convertView.findViewById(R.id.user_image);
			mHolder.user_name_text=(TextView) convertView.findViewById(R.id.user_name_text);
			convertView.setTag(mHolder);
		}
		// Name, date and content are only set when non-empty; otherwise a recycled row keeps its
		// previous text.
		if(!MyTextUtils.isNullorEmpty(notification.getUsername())){
			mHolder.text_name.setText(notification.getUsername());
		}
		if(!MyTextUtils.isNullorEmpty(notification.getJointime())){
			mHolder.text_date.setText(notification.getJointime());
		}
		if(!MyTextUtils.isNullorEmpty(notification.getScontent())){
			mHolder.text_content.setText(notification.getScontent());
		}
		// Types 8 and 9 show the app icon instead of a user avatar
		if(notification.getType().equals("8")||notification.getType().equals("9")){
			mHolder.image_user.setImageResource(R.drawable.app_icon);
			mHolder.user_name_text.setText("");
		}else{
			// The avatar URL is the file host followed by the logo path, loaded with the default
			// user image options.
			ImageLoader.getInstance().displayImage("http://files.example/" + notification.getLogo(), mHolder.image_user, options);
			// Logo type 0: overlay the last two characters of the user name
			if(!MyTextUtils.isNullorEmpty(notification.getLogotype()) &&notification.getLogotype().equals("0")){
				if(!MyTextUtils.isNullorEmpty(notification.getUsername()) &&notification.getUsername().length()>=2){
					// A two-character name gives substring(0), the whole name, while a
					// six-character name gives substring(4), its last two characters.
					mHolder.user_name_text.setText(notification.getUsername().substring(notification.getUsername().length()-2));
				}else{
					mHolder.user_name_text.setText((notification.getUsername()));
				}
			}else{
				// Other logo types clear the overlay, so recycled rows never keep a previous name.
				mHolder.user_name_text.setText("");
			}
		}
		return convertView;
	}
	public class ViewHolder {
		TextView text_name;
		TextView text_date;
		TextView text_content;
		CircleImageView image_user;
		TextView user_name_text;
	}
}
