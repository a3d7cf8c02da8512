/*
 * Binds a list of UserAskData question records to list rows and opens a full-screen image viewer
 * when a row's question picture is tapped. setDatasource replaces the adapter's private copy of
 * the records and appendDatasource adds to it; both then tell the list to redraw. getView inflates
 * a row, or reuses a recycled one through its ViewHolder, and fills in the avatar, the name shown
 * on the avatar, the date, title, content, grade and course tags, price and answer count. The
 * row's position is stored as the image view's tag so that onClick can find the record again. The
 * Context passed in must be an Activity whose layout contains R.id.main, because onClick casts it
 * and anchors the popup there.
 */
package com.cyvenor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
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

/**
 * One adapter instance is the click listener for the question image of every row, so onClick tells
 * rows apart by the view's tag rather than by which listener fired.
 */
public class UserAskAllAdapter extends BaseAdapter implements View.OnClickListener {
	
	 //回答首页  全部 
	private List<UserAskData> mDatasource = new ArrayList<UserAskData>();
	FragmentManager mManager = null;
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Replaced on every image tap, so it only ever refers to the popup opened most recently.
	 */
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	/**
	 * Built once per adapter and shared by every row's avatar load; optionsImage below does the
	 * same for question pictures.
	 */
	DisplayImageOptions options =  UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img, R.drawable.user_img);
	DisplayImageOptions optionsImage = UnitUtils.imageSet(R.drawable.ask_image_bg, R.drawable.ask_image_bg, R.drawable.ask_image_bg);
	
	/**
	 * A field, not a local, so it is overwritten by every getView call and only describes the row
	 * currently being bound.
	 */
	ViewHolder mHolder = null;
	/**
	 * The context is used to inflate rows, to create the tag TextViews and to build the popup;
	 * onClick casts it to Activity, so any other kind of Context fails there.
	 */
	public UserAskAllAdapter(FragmentManager manager, Context context) {
		this.mManager = manager;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * show until the next set or append. Passing null makes addAll throw after clear has already
	 * run, which leaves the adapter empty.
	 */
	public void setDatasource(List<UserAskData> datasource) {
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	/**
	 * Adds with no check for duplicates; appending two pages of 20 records gives a count of 40,
	 * even if the pages overlap.
	 */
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
		// Valid only for 0 to getCount() - 1; any other position makes the list throw
		// IndexOutOfBoundsException.
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable: after setDatasource the same
		// record can get a different id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserAskData homework = (UserAskData) getItem(position);
		if(convertView == null) {
			// With a null root the inflater does not apply the layout parameters set on the row
			// XML's root view.
			convertView = mInflater.inflate(R.layout.user_ask_item_all, null);
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView) convertView.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			mHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			mHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			mHolder.image_question = (ImageView) convertView.findViewById(R.id.image_question);
			mHolder. mAnswer_number_text = (TextView) convertView.findViewById(R.id.tv_answers_number);
			mHolder. text_price = (TextView) convertView.findViewById(R.id.text_price);
			mHolder. mInLinearlayout = (LinearLayout) convertView.findViewById(R.id.ll_tags);
			// The holder rides on the row view, so a recycled row skips every findViewById lookup.
			convertView.setTag(mHolder);
		} else {
			// A recycled row still shows the previous record's values. That is why every branch
			// below sets a value or a visibility, even when the value is just an empty string.
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// 用户头像
		ImageLoader.getInstance().displayImage("http://file.app.example/" + homework.getLogo(), mHolder.user_image, options);
		// 问题图片
		ImageLoader.getInstance().displayImage("http://file.app.example/images.aspx?fileid=" + homework.getPic(), mHolder.image_question, optionsImage);
		// 在用户头像上显示 姓名 后两个字
		if(!MyTextUtils.isNullorEmpty(homework.getLogotype()) && homework.getLogotype().equals("0")) {
			if(!MyTextUtils.isNullorEmpty(homework.getUsername()) && homework.getUsername().length() >= 2) {
				mHolder.user_name_text.setText(homework.getUsername().substring(homework.getUsername().length()-2));
			} else {
				mHolder.user_name_text.setText(homework.getUsername());
			}
		} else {
			mHolder.user_name_text.setText("");
		}

		
		if(!MyTextUtils.isNullorEmpty(homework.getUsername())) {
			mHolder.text_name.setText(homework.getUsername());
		} else {
			mHolder.text_name.setText("");
		}
		// Keeps only the first 10 characters. A 16-character value shows its first 10, but a value
		// of exactly 10 characters shows nothing, because the test is strictly greater than 10.
		if(!MyTextUtils.isNullorEmpty(homework.getJointime()) && homework.getJointime().length() > 10) {
			mHolder.text_time.setText(homework.getJointime().substring(0, 10));
		} else {
			mHolder.text_time.setText("");
		}
		if(!MyTextUtils.isNullorEmpty(homework.getTitle())) {
			mHolder.text_title.setText(homework.getTitle());
		} else {
			mHolder.text_title.setText("");
		}
		if(!MyTextUtils.isNullorEmpty(homework.getScontent())) {
			// VISIBLE has to be set again because a recycled row may have had its content hidden
			// by the else branch.
			mHolder.text_content.setVisibility(View.VISIBLE);
			mHolder.text_content.setText(homework.getScontent());
		} else {
			// 如果简介为空的话，隐藏简介
			mHolder.text_content.setVisibility(View.GONE);
		}

		// Clears the tags left by the row's previous record; without it, a recycled row would
		// gather more tags each time it is bound.
		mHolder.mInLinearlayout.removeAllViews();
		// Adds at most two tags, grade first and then course, and creates new TextViews on every
		// bind.
		if(!MyTextUtils.isNullorEmpty(homework.getGradername())) {
			TextView mtext = new TextView(context);
			mtext.setText(homework.getGradername());
			mtext.setTextSize(14);
			mtext.setTextColor(context.getResources().getColor(R.color.ask_item_label));
			mtext.setPadding(4,0,4,0);
			mHolder.mInLinearlayout.addView(mtext);
			
		}
		if(!MyTextUtils.isNullorEmpty(homework.getCoursename())) {
			TextView mtext = new TextView(context);
			mtext.setText(homework.getCoursename());
			mtext.setTextSize(14);
			mtext.setTextColor(context.getResources().getColor(R.color.ask_item_label));
			mtext.setPadding(4,0,4,0);
			mHolder.mInLinearlayout.addView(mtext);
		}
		if(!MyTextUtils.isNullorEmpty(homework.getPrice())) {
			// The price string is shown as received, followed by the currency-unit suffix; no
			// number formatting happens.
			mHolder.text_price.setText(homework.getPrice() + "云豆");
		} else {
			mHolder.text_price.setText("");
		}
		// The answer count is a string here and is shown exactly as received.
		if(!MyTextUtils.isNullorEmpty(homework.getAnswercount())) {
			mHolder.mAnswer_number_text.setText(homework.getAnswercount());
		} else {
			mHolder.mAnswer_number_text.setText("");
		}

		// The tag is refreshed on every bind because a recycled image view may now belong to a
		// different position.
		mHolder.image_question.setTag(position);
		mHolder.image_question.setOnClickListener(this);
		return convertView;
	}
	
	/**
	 * Holds the views looked up once when the row is inflated; each row view keeps its own
	 * instance in its tag.
	 */
	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text;
		TextView text_name;
		TextView text_time;
		TextView text_title;
		TextView text_content;
		ImageView image_question;
		TextView mAnswer_number_text;
		TextView text_price;
		LinearLayout mInLinearlayout;
	}
	@Override
	public void onClick(View view) {
		// Only image_question views carry an Integer tag and this listener, so the cast holds. The
		// position is looked up in mDatasource at tap time.
		int posit = (Integer) view.getTag();
		UserAskData homework = mDatasource.get(posit);
		ArrayList<String> imgUrl = new ArrayList<String>();
		// Builds a one-element list that uses the same URL as the row's question picture, so the
		// viewer opens on exactly that picture.
		imgUrl.add("http://file.app.example/images.aspx?fileid=" + homework.getPic());
		mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context, imgUrl, 0, 1);
		// Anchors the popup to the Activity's R.id.main view, shifted down by the status-bar
		// height so it starts below the status bar.
		mPopupWindow_Image_Scan.showAtLocation((View) ((Activity) context).findViewById(R.id.main), Gravity.NO_GRAVITY, 0, UnitUtils.getStatusBarHeight(context));
	}

	
}
