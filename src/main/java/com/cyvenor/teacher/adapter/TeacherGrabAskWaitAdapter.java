/*
 * A BaseAdapter for a list of questions inflated from teacher_grab_ask_item_wait. It binds the
 * same UserAskData fields as the open-question adapter, but it has no claim listener or
 * confirmation. setDatasource or appendDatasource fills the adapter's own list. getView binds each
 * recycled row and tags three clickable views with their positions. The shared onClick then opens
 * the detail screen with mode "2" or shows the question image in a popup.
 */
package com.cyvenor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class TeacherGrabAskWaitAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Owned copy of the rows; callers' lists are copied in by setDatasource and appendDatasource.
	 */
	private List<UserAskData> mDatasource = new ArrayList<UserAskData>();
	FragmentManager mManager = null;
	Context context;
	DisplayImageOptions options = UnitUtils.imageSet(
			R.drawable.user_img, R.drawable.user_img,
			R.drawable.user_img);
	DisplayImageOptions optionsImage = UnitUtils.imageSet(
			R.drawable.ask_image_bg,
			R.drawable.ask_image_bg, R.drawable.ask_image_bg);
	private LayoutInflater mInflater;
	/**
	 * Holds only the holder of the row bound most recently; click handling reads positions from
	 * view tags instead.
	 */
	ViewHolder mHolder = null;
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;
	
	public TeacherGrabAskWaitAdapter(FragmentManager manager,Context context) {
		mManager = manager;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Clears the rows and then copies the given list in, so an empty list leaves the view blank.
	 */
	public void setDatasource(List<UserAskData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<UserAskData> datasource) {
		mDatasource.addAll(datasource);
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

		UserAskData homework = (UserAskData) getItem(position);
		// A row is inflated without a parent, and its views are cached in a ViewHolder set as the
		// tag; recycled rows reuse it.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.teacher_grab_ask_item_wait, null);
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView) convertView
					.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView
					.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			mHolder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);
			mHolder.text_title = (TextView) convertView
					.findViewById(R.id.text_title);
			mHolder.text_content = (TextView) convertView
					.findViewById(R.id.text_content);
			mHolder.image_question = (ImageView) convertView
					.findViewById(R.id.image_question);
			mHolder.mAnswer_number_text = (TextView)convertView.findViewById(R.id.tv_answers_number);
			mHolder.mInLinearlayout = (LinearLayout)convertView.findViewById(R.id.ll_tags);
			mHolder.text_answer = (TextView) convertView
					.findViewById(R.id.text_answer);
			mHolder.text_price = (TextView) convertView
					.findViewById(R.id.text_price);
			mHolder.button_grab = (Button) convertView
					.findViewById(R.id.button_grab);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				"http://file.example/" + homework.getLogo(),
				mHolder.user_image, options);

		ImageLoader.getInstance().displayImage(
				"http://file.example/images.aspx?fileid=" + homework.getPic(),
				mHolder.image_question, optionsImage);
		// 昵称
		if (!MyTextUtils.isNullorEmpty(homework.getLogotype()) && homework.getLogotype().equals("0")) {
			if (!MyTextUtils.isNullorEmpty(homework.getUsername())
					&& homework.getUsername().length() >= 2) {
				mHolder.user_name_text.setText(homework
						.getUsername().substring(
								homework.getUsername()
										.length() - 2));
			} else {
				mHolder.user_name_text.setText(homework
						.getUsername());
			}

		} else {
			mHolder.user_name_text.setText("");
		}

		// 姓名
		if (!MyTextUtils.isNullorEmpty(homework.getUsername())) {
			mHolder.text_name
					.setText(homework.getUsername());
		} else {
			mHolder.text_name.setText("");
		}
		// 时间
		if (!MyTextUtils.isNullorEmpty(homework.getJointime())
				&& homework.getJointime().length() > 10) {
			mHolder.text_time.setText(homework.getJointime()
					.substring(0, 10));
		} else {
			mHolder.text_time.setText("");
		}
		// 标题
		if (!MyTextUtils.isNullorEmpty(homework.getTitle())) {
			mHolder.text_title.setText(homework.getTitle());
		} else {
			mHolder.text_title.setText("");
		}
		// 内容
		if (!MyTextUtils.isNullorEmpty(homework.getScontent())) {
			mHolder.text_content.setVisibility(View.VISIBLE);
			mHolder.text_content.setText(homework.getScontent());
		} else {
			mHolder.text_content.setVisibility(View.GONE);
		}
		// 年级、课程标签
		mHolder.mInLinearlayout.removeAllViews();
		if (!MyTextUtils.isNullorEmpty(homework.getGradername())) {
			TextView mtext = new TextView(context);
			mtext.setText(homework.getGradername());
			mtext.setTextSize(14);
			mtext.setTextColor(context.getResources().getColor(
					R.color.ask_item_label));
			mtext.setPadding(4, 0, 4, 0);
			mHolder.mInLinearlayout.addView(mtext);
		}
		if (!MyTextUtils.isNullorEmpty(homework.getCoursename())) {
			TextView mtext = new TextView(context);
			mtext.setText(homework.getCoursename());
			mtext.setTextSize(14);
			mtext.setTextColor(context.getResources().getColor(
					R.color.ask_item_label));
			mtext.setPadding(4, 0, 4, 0);
			mHolder.mInLinearlayout.addView(mtext);
		}
		//云豆
		if(!MyTextUtils.isNullorEmpty(homework.getPrice())){
			mHolder.text_price.setText(homework.getPrice()+"云豆");
		} else {
			mHolder.text_price.setText("");
		}
		// 回答
		if (!MyTextUtils
				.isNullorEmpty(homework.getAnswercount())) {
			mHolder.mAnswer_number_text
					.setText(homework.getAnswercount());
		} else {
			mHolder.mAnswer_number_text.setText("");
		}
		// The three clickable views store their positions for onClick.
		mHolder.image_question.setTag(position);
		mHolder.image_question.setOnClickListener(this);

		mHolder.text_answer.setTag(position);
		mHolder.text_answer.setOnClickListener(this);
		// Unlike the open-question adapter, this one sets no look or visibility for the claim
		// button, so it keeps whatever the layout gives it.
		mHolder.button_grab.setTag(position);
		mHolder.button_grab.setOnClickListener(this);
		return convertView;

	}

	public class ViewHolder {
		CircleImageView user_image;
		ImageView image_question;
		TextView text_title;
		TextView text_content;
		TextView text_name, text_answer, user_name_text;
		TextView text_price;
		TextView mAnswer_number_text;
		LinearLayout mInLinearlayout;
		TextView text_time;
		Button button_grab;

	}
	@Override
	public void onClick(View view) {
		// The position tag set in getView picks the item; the view id picks the action.
		int posit = (Integer) view.getTag();
		final UserAskData homework = (UserAskData) mDatasource.get(posit);
		switch (view.getId()) {
		case R.id.text_answer:
			Intent intent = TeacherQuestionDetailActivity.getIntent(context, homework.getProid(), "2");
			context.startActivity(intent);
			break;
		// The claim button does the same as the answer text: it opens the detail screen with mode
		// "2".
		case R.id.button_grab:
			Intent intent1 = TeacherQuestionDetailActivity.getIntent(context, homework.getProid(), "2");
			context.startActivity(intent1);
			break;
		case R.id.image_question:
			// Previews the single question image in a new popup, anchored to the Activity's
			// R.id.main view and offset by the status bar height.
			ArrayList<String> imgUrl = new ArrayList<String>();
			imgUrl.add("http://file.example/images.aspx?fileid="+ homework.getPic());
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(
					context, imgUrl, 0,1);
			mPopupWindow_Image_Scan.showAtLocation((View) ((Activity) context).findViewById(R.id.main),
	                  Gravity.NO_GRAVITY, 0, UnitUtils.getStatusBarHeight(context));	 
			break;
		default:
			break;
		}
	}

}
