/*
 * Binds UserAskData entries to rows that show an avatar, a question image, the user's name, a
 * date, a title, optional content, grade and course labels, a price and an answer count. The
 * adapter keeps its own list: setDatasource replaces it and appendDatasource extends it, both
 * followed by notifyDataSetChanged. getView reuses recycled rows through a ViewHolder kept as the
 * row's tag and tags the question image with its position. onClick reads that tag and, depending
 * on the clicked view's id, either opens an image viewer popup or starts
 * TeacherQuestionDetailActivity.
 */
package com.cyvenor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.cyvenor.teacher.ui.school.ask.TeacherQuestionDetailActivity;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TeacherAskAnswerAdapter extends BaseAdapter implements View.OnClickListener{

	Context context;
	private List<UserAskData> mDatasource = new ArrayList<UserAskData>();
	FragmentManager mManager = null;
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img, R.drawable.user_img);
	DisplayImageOptions optionsImage = UnitUtils.imageSet(R.drawable.ask_image_bg, R.drawable.ask_image_bg, R.drawable.ask_image_bg);
	private LayoutInflater mInflater;
	public TeacherAskAnswerAdapter(FragmentManager manager, Context context) {
		mManager = manager;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * The argument must be non-null, because addAll would throw. Clearing first drops all earlier
	 * rows.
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
		// The id is only the position, so it is not stable across a setDatasource call.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast is needed because getItem is declared to return Object.
		final UserAskData homework = (UserAskData) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.teacher_ask_item_answer, null);
			// mHolder is a field, not a local, and every getView call replaces it.
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView)convertView.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView)convertView.findViewById(R.id.text_name);
			mHolder.text_time = (TextView)convertView.findViewById(R.id.text_time);
			mHolder.text_title = (TextView)convertView.findViewById(R.id.text_title);
			mHolder.text_content = (TextView)convertView.findViewById(R.id.text_content);
			mHolder.image_question = (ImageView)convertView.findViewById(R.id.image_question);
			mHolder.mAnswer_number_text = (TextView)convertView.findViewById(R.id.tv_answers_number);
			mHolder.mInLinearlayout = (LinearLayout)convertView.findViewById(R.id.ll_tags);
			mHolder.text_price = (TextView)convertView.findViewById(R.id.text_price);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The URLs are built by concatenation, so a null logo or picture id becomes the text
		// "null".
		ImageLoader.getInstance().displayImage("http://file.example/"+homework.getLogo(), mHolder.user_image, options);
		ImageLoader.getInstance().displayImage("http://file.example/images.aspx?fileid="+homework.getPic(), mHolder.image_question, optionsImage);
		// With logotype "0", the avatar shows the last two characters of the user name. For
		// "abcd", substring(2) gives "cd", and a one-character name is shown whole. Any other
		// logotype clears the field.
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
		// Only values longer than 10 characters are shown, trimmed to the first 10. A value of
		// 10 characters or fewer clears the field.
		if(!MyTextUtils.isNullorEmpty(homework.getJointime())&&homework.getJointime().length()>10){
			mHolder.text_time.setText(homework.getJointime().substring(0, 10));
		}else{
			mHolder.text_time.setText("");
		}
		if(!MyTextUtils.isNullorEmpty(homework.getTitle())){
			mHolder.text_title.setText(homework.getTitle());
		}else{
			mHolder.text_title.setText("");
		}
		// Empty content removes the view from layout with GONE rather than leaving a blank line.
		// The non-empty branch must set VISIBLE again, because a recycled row may have been
		// hidden.
		if(!MyTextUtils.isNullorEmpty(homework.getScontent())){
			mHolder.text_content.setVisibility(View.VISIBLE);
			mHolder.text_content.setText(homework.getScontent());
		}else{
			mHolder.text_content.setVisibility(View.GONE);
		}
		// Recycled rows still hold the previous entry's labels, so they are cleared before up to
		// two new ones are added: grade, then course.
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
			// Unlike a divided amount, the price string is shown as stored, with only a unit
			// suffix appended, and it is not parsed.
			mHolder.text_price.setText(homework.getPrice()+"云豆");
		}else{
			mHolder.text_price.setText("");
		}
		if(!MyTextUtils.isNullorEmpty(homework.getAnswercount())){
			mHolder.mAnswer_number_text.setText(homework.getAnswercount());
		}else{
			mHolder.mAnswer_number_text.setText("");
		}
		// The tag is reset on every bind so a recycled image reports its current position, not an
		// earlier one.
		mHolder.image_question.setTag(Integer.valueOf(position));
		mHolder.image_question.setOnClickListener(this);
		return convertView;
	}
	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text;
		TextView text_name;
		TextView text_time;
		TextView text_title;
		TextView text_content;
		ImageView image_question;
		TextView mAnswer_number_text;
		LinearLayout mInLinearlayout;
		TextView text_price;
	}
	ViewHolder mHolder = null;
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	@Override
	public void onClick(View v) {
		// The tag is read before the switch, so any view routed here must carry an Integer
		// position tag, or the cast fails.
		int posit = (Integer)v.getTag();
		final UserAskData homework = mDatasource.get(posit);
		switch(v.getId()){
		case R.id.text_answer:
			// The detail activity is started with no extras, so it receives nothing about the
			// clicked entry.
			Intent intent = new Intent(context, TeacherQuestionDetailActivity.class);
			context.startActivity(intent);
			break;
		case R.id.image_question:
			ArrayList<String> imgUrl = new ArrayList<String>();
			imgUrl.add("http://file.example/images.aspx?fileid="+homework.getPic());
			// Each tap creates a fresh popup from a one-element list of the entry's picture URL,
			// and the field keeps only the latest one.
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context,imgUrl,0,1);
			// context must be an Activity containing R.id.main, or the cast throws. The y offset
			// is the status bar height.
			mPopupWindow_Image_Scan.showAtLocation((View) ((Activity)context).findViewById(R.id.main),
					0, 0, UnitUtils.getStatusBarHeight(context));
			break;
		}
	}
}
