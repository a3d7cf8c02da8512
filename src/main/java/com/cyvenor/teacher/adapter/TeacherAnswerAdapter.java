/*
 * Shows answers as rows with an avatar, a name overlay, a name, a date, an optional text and
 * picture, and an accept marker. setDatasource replaces the list, appendDatasource inserts new
 * items at the front, and setIsFinish sets a finish flag on every current item. The marker appears
 * only on rows whose item is finished and accepted. The adapter is the click listener for answer
 * pictures: getView tags each picture with its position, and onClick reads it back to open a
 * PopupWindow_Image_Scan with that single image. The context must be an Activity because onClick
 * casts it to find the anchor view.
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
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.AnserData;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TeacherAnswerAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Owned list that the adapter methods fill and read; onClick indexes it by the tagged
	 * position.
	 */
	private List<AnserData> mDatasource = new ArrayList<AnserData>();

	FragmentManager mManager = null;
	Context context;
	/**
	 * Replaced by a new popup on each picture click; the last one stays reachable here.
	 */
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	private LayoutInflater mInflater;

	public TeacherAnswerAdapter(FragmentManager mManager, Context context) {
		this.mManager = mManager;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<AnserData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	// Prepends the given items to the front of the list
	public void appendDatasource(List<AnserData> datasource) {
		// New items keep their order ahead of the old ones, e.g. two new and three old items give
		// positions 0 and 1 new and 2 to 4 old. Existing rows' positions shift by the count added.
		mDatasource.addAll(0, datasource);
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

	public class ViewHolder {
		CircleImageView user_image;
		TextView user_name_text, text_name, text_time, text_answer,
				text_setGood;
		ImageView image_good, image_answer;
	}

	/**
	 * One holder field shared across binds; each getView call reassigns it before reading.
	 */
	ViewHolder mHolder = null;

	/**
	 * Avatar options pass user_img for all three placeholder slots; the picture options below pass
	 * ask_image_bg the same way. Both are built once per adapter.
	 */
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img, R.drawable.user_img,R.drawable.user_img);
	DisplayImageOptions optionsImage = UnitUtils.imageSet(R.drawable.ask_image_bg, R.drawable.ask_image_bg, R.drawable.ask_image_bg);
	/**
	 * Every item currently in the list gets the flag and the list redraws; items added later keep
	 * whatever flag they carry.
	 */
	public void setIsFinish(boolean isFinish) {
		for (int i = 0; i < mDatasource.size(); i++) {
			AnserData mAnserData = mDatasource.get(i);
			mAnserData.setFinish(isFinish);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnserData homework = (AnserData) getItem(position);

		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ask_answer_item_teacher,
					null);
			mHolder = new ViewHolder();

			mHolder.user_image = (CircleImageView) convertView.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			mHolder.image_answer = (ImageView) convertView.findViewById(R.id.image_answer);
			mHolder.image_good = (ImageView) convertView.findViewById(R.id.image_good);
			mHolder.text_answer = (TextView) convertView.findViewById(R.id.text_answer);
			mHolder.text_setGood = (TextView) convertView.findViewById(R.id.text_setGood);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar is loaded on every bind from a fixed prefix plus the logo value.
		ImageLoader.getInstance().displayImage(
				"http://files.school.example/" + homework.getLogo(), mHolder.user_image,
				options);
		// The picture row is collapsed when the item has no pic. Otherwise it is shown and loaded
		// from a fixed image endpoint with the pic value as its file id.
		if (MyTextUtils.isNullorEmpty(homework.getPic())) {
			mHolder.image_answer.setVisibility(View.GONE);
		} else {
			mHolder.image_answer.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://files.school.example/images.aspx?fileid=" + homework.getPic(),
					mHolder.image_answer, optionsImage);
		}
		// Default avatar type shows the last two characters of the name over the image
		if (!MyTextUtils.isNullorEmpty(homework.getLogotype()) && homework.getLogotype().equals("0")) {
			// For example, a three-character name keeps its last two characters; a one-character
			// name is shown whole.
			if (!MyTextUtils.isNullorEmpty(homework.getUsername()) && homework.getUsername().length()>=2) {
				mHolder.user_name_text.setText(homework.getUsername().substring(homework.getUsername().length()-2));
			} else {
				mHolder.user_name_text.setText(homework.getUsername());
			}
		} else {
			mHolder.user_name_text.setText("");
		}
			
		// A null or empty username clears the name so a recycled row does not keep another user's
		// name.
		if (!MyTextUtils.isNullorEmpty(homework.getUsername()))
			mHolder.text_name.setText(homework.getUsername());
		else
			mHolder.text_name.setText("");
		// Join times of 10 characters or fewer clear the field. Longer ones keep their first 10
		// characters, e.g. 19 characters become 10.
		if (!MyTextUtils.isNullorEmpty(homework.getJointime())
				&& homework.getJointime().length() > 10)
			mHolder.text_time.setText(homework.getJointime().substring(0, 10));
		else
			mHolder.text_time.setText("");
		// Answers without text collapse the text view instead of showing an empty line.
		if (MyTextUtils.isNullorEmpty(homework.getScontent())) {
			mHolder.text_answer.setVisibility(View.GONE);
		} else {
			mHolder.text_answer.setVisibility(View.VISIBLE);
			mHolder.text_answer.setText(homework.getScontent());
		}
		// The marker shows only when the item is finished and its accepttype is "1"; unfinished
		// items always hide it.
		if (homework.isFinish()) {
			if (homework.getAccepttype().equals("1"))
				mHolder.image_good.setVisibility(View.VISIBLE);
			else
				mHolder.image_good.setVisibility(View.GONE);
		} else {
			mHolder.image_good.setVisibility(View.GONE);
		}
		// The tag and listener are set on each bind, so a recycled picture reports its current
		// position.
		mHolder.image_answer.setTag(position);
		mHolder.image_answer.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View arg0) {
		// The position comes from the tag set in getView, and the image address is rebuilt the
		// same way as there.
		int posit = (Integer) arg0.getTag();
		AnserData homework = mDatasource.get(posit);

		ArrayList<String> imgUrl = new ArrayList<String>();
		imgUrl.add("http://files.school.example/images.aspx?fileid=" + homework.getPic());
		// The viewer gets a one-element list holding only this answer's picture.
		mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context, imgUrl,
				0, 1);
		// The popup is anchored to the activity's main view and shifted down by the status bar
		// height. A context that is not an Activity fails the cast here.
		mPopupWindow_Image_Scan.showAtLocation((View) 
				((Activity) context).findViewById(R.id.main), 0, 0,
				UnitUtils.getStatusBarHeight(context));
	}
}
