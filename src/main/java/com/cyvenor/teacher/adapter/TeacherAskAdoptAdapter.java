/*
 * Binds UserAskData entries to rows that show an avatar, a question image, the user's name, a
 * date, grade and course labels, a price and an answer count. Images load through the shared
 * ImageLoader singleton with display options built once per adapter. setDatasource replaces the
 * adapter's own list and appendDatasource extends it, each followed by notifyDataSetChanged.
 * Tapping a row's question image makes onClick read the position tag set in getView and open a
 * PopupWindow_Image_Scan over the activity's main view, showing that entry's picture.
 */
package com.cyvenor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TeacherAskAdoptAdapter extends BaseAdapter implements View.OnClickListener{

	Context context;
	private List<UserAskData> mDatasource = new ArrayList<UserAskData>();
	FragmentManager mManager = null;
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img, R.drawable.user_img);
	DisplayImageOptions optionsImage = UnitUtils.imageSet(R.drawable.ask_image_bg, R.drawable.ask_image_bg, R.drawable.ask_image_bg);
	private LayoutInflater mInflater;
	public TeacherAskAdoptAdapter(FragmentManager manager, Context context) {
		mManager = manager;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * The argument must be non-null. An empty list leaves the view with no rows.
	 */
	public void setDatasource(List<UserAskData> datasource) {
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	public void appendDatasource(List<UserAskData> datasource) {
		this.mDatasource.addAll(datasource);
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
		// The cast is needed because getItem is declared to return Object here.
		final UserAskData homework = (UserAskData) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.teacher_ask_item_adopt, null);
			// mHolder is the field declared below the ViewHolder class, not a local, so every
			// getView call overwrites it.
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView)convertView.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView)convertView.findViewById(R.id.text_name);
			mHolder.text_time = (TextView)convertView.findViewById(R.id.text_time);
			mHolder.image_question = (ImageView)convertView.findViewById(R.id.image_question);
			mHolder.mAnswer_number_text = (TextView)convertView.findViewById(R.id.tv_answers_number);
			mHolder.text_price = (TextView)convertView.findViewById(R.id.text_price);
			mHolder.mInLinearlayout = (LinearLayout)convertView.findViewById(R.id.ll_tags);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Both URLs are built by concatenation, so a null logo or picture id becomes the text
		// "null" in the address.
		ImageLoader.getInstance().displayImage("http://file.example/"+homework.getLogo(), mHolder.user_image, options);
		ImageLoader.getInstance().displayImage("http://file.example/images.aspx?fileid="+homework.getPic(), mHolder.image_question, optionsImage);
		// A short name is shown only when logotype is "0": the last two characters of the user
		// name. For a five-character name, substring(3) keeps the 4th and 5th characters. A name
		// with fewer than two characters is shown whole, and any other logotype clears the field.
		if(!MyTextUtils.isNullorEmpty(homework.getLogotype())&&homework.getLogotype().equals("0")){
			if(!MyTextUtils.isNullorEmpty(homework.getUsername())&&homework.getUsername().length()>=2){
				mHolder.user_name_text.setText(homework.getUsername().substring(homework.getUsername().length()-2));
			}else{
				mHolder.user_name_text.setText(homework.getUsername());
			}
		}else{
			mHolder.user_name_text.setText("");
		}
		if(!MyTextUtils.isNullorEmpty(homework.getUsername())){
			mHolder.text_name.setText(homework.getUsername());
		}else{
			mHolder.text_name.setText("");
		}
		// Only values longer than 10 characters are shown, cut to their first 10. A 16-character
		// value keeps its first 10. A value of 10 characters or fewer clears the field.
		if(!MyTextUtils.isNullorEmpty(homework.getJointime())&&homework.getJointime().length()>10){
			mHolder.text_time.setText(homework.getJointime().substring(0, 10));
		}else{
			mHolder.text_time.setText("");
		}
		// Labels are added dynamically, so the recycled row's old labels must be removed first. At
		// most two are added, grade before course.
		mHolder.mInLinearlayout.removeAllViews();
		if(!MyTextUtils.isNullorEmpty(homework.getGradername())){
			TextView mtext = new TextView(context);
			mtext.setText(homework.getGradername());
			mtext.setTextSize(14);
			mtext.setTextColor(context.getResources().getColor(R.color.ask_item_label));
			mtext.setPadding(4, 0, 4, 0);
			mHolder.mInLinearlayout.addView(mtext);
		}
		if(!MyTextUtils.isNullorEmpty(homework.getCoursename())){
			TextView mtext = new TextView(context);
			mtext.setText(homework.getCoursename());
			mtext.setTextSize(14);
			mtext.setTextColor(context.getResources().getColor(R.color.ask_item_label));
			mtext.setPadding(4, 0, 4, 0);
			mHolder.mInLinearlayout.addView(mtext);
		}
		if(!MyTextUtils.isNullorEmpty(homework.getPrice())){
			// The stored price is divided by 100 before display. "1250" gives 12.5 and shows as
			// "12.5元", and "100" gives "1.0". A non-numeric price makes parseDouble throw
			// NumberFormatException out of getView.
			Double doublePrice = Double.parseDouble(homework.getPrice());
			String stringPrice = String.valueOf(doublePrice/100);
			mHolder.text_price.setText(stringPrice+"元");
		}else{
			mHolder.text_price.setText("");
		}
		if(!MyTextUtils.isNullorEmpty(homework.getAnswercount())){
			mHolder.mAnswer_number_text.setText(homework.getAnswercount());
		}else{
			mHolder.mAnswer_number_text.setText("");
		}
		// The position is stored as an Integer, because onClick unboxes the tag with a cast.
		mHolder.image_question.setTag(Integer.valueOf(position));
		mHolder.image_question.setOnClickListener(this);
		return convertView;
	}
	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text;
		TextView text_name;
		TextView text_time;
		ImageView image_question;
		TextView mAnswer_number_text;
		TextView text_price;
		LinearLayout mInLinearlayout;
	}
	/**
	 * The holder is kept as a field but only read inside getView, right after it is assigned.
	 */
	ViewHolder mHolder = null;
	/**
	 * Holds the most recently opened viewer. Each click creates a new one.
	 */
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	@Override
	public void onClick(View v) {
		// No id check is made, because getView registers this listener only on the question image.
		int posit = (Integer)v.getTag();
		final UserAskData homework = mDatasource.get(posit);
		ArrayList<String> imgUrl = new ArrayList<String>();
		// The viewer gets a one-element list holding the same URL the thumbnail used.
		imgUrl.add("http://file.example/images.aspx?fileid="+homework.getPic());
		mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context,imgUrl,0,1);
		// context must be an Activity whose layout contains R.id.main, or the cast throws
		// ClassCastException. The popup's y offset is the status bar height.
		mPopupWindow_Image_Scan.showAtLocation((View) ((Activity)context).findViewById(R.id.main),
				0, 0, UnitUtils.getStatusBarHeight(context));
	}
}
