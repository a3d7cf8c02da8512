/*
 * Two pieces of code here: a BaseAdapter for a list of open questions, each with a claim button,
 * and the listener interface it reports claims through. setDatasource or appendDatasource fills
 * the adapter's own list and refreshes the list view. getView binds one UserAskData per recycled
 * row through a ViewHolder and stores the row position in the tags of three clickable views. The
 * shared onClick reads that tag back to find the item. Depending on the view, it opens the
 * question detail screen, asks to confirm a claim before calling TeacherAskWaitOnClickListener, or
 * shows the question image in a popup.
 */
package com.cyvenor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TeacherAskWaitAdapter extends BaseAdapter implements View.OnClickListener  {
	/**
	 * The adapter's own list: callers' lists are copied in, so changing a caller's list later does
	 * not change the rows until setDatasource or appendDatasource is called again.
	 */
	private List<UserAskData> mDatasource = new ArrayList<UserAskData>();
	FragmentManager mManager = null;
	Context context;
	/**
	 * Called only from the claim confirmation dialog, never directly from a row click.
	 */
	TeacherAskWaitOnClickListener mOnItemClick;
	/**
	 * Avatar display options; the same drawable is passed for all three image slots that
	 * UnitUtils.imageSet takes.
	 */
	DisplayImageOptions options = UnitUtils.imageSet(
			R.drawable.user_img, R.drawable.user_img,
			R.drawable.user_img);
	DisplayImageOptions optionsImage = UnitUtils.imageSet(
			R.drawable.ask_image_bg,
			R.drawable.ask_image_bg, R.drawable.ask_image_bg);
	private LayoutInflater mInflater;
	/**
	 * Shared across getView calls; it holds only the holder of the row bound last, so onClick
	 * never uses it.
	 */
	ViewHolder mHolder = null;
	/**
	 * Replaced by a new popup on each image click; only the latest one is kept here.
	 */
	public PopupWindow_Image_Scan mPopupWindow_Image_Scan;

	public TeacherAskWaitAdapter(FragmentManager manager,Context context,TeacherAskWaitOnClickListener onItemClick) {
		mManager = manager;
		this.mOnItemClick=onItemClick;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces every row. Passing an empty list clears the view; passing null fails in addAll.
	 */
	public void setDatasource(List<UserAskData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	/**
	 * Adds rows after the existing ones, for example the next page of results, keeping earlier
	 * positions unchanged.
	 */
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
		// The id is just the position, so it is not stable across setDatasource calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UserAskData homework = (UserAskData) getItem(position);
		// A fresh row is inflated without a parent, and its views are looked up once and cached in
		// the tag; recycled rows skip the lookups.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.teacher_ask_item_wait, null);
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

		// The avatar URL is the server base plus getLogo(). The question image URL passes getPic()
		// as the fileid query value.
		ImageLoader.getInstance().displayImage(
				"http://file.example/" + homework.getLogo(),
				mHolder.user_image, options);
		ImageLoader.getInstance().displayImage(
				"http://file.example/images.aspx?fileid=" + homework.getPic(),
				mHolder.image_question, optionsImage);
		// 昵称
		if (!MyTextUtils.isNullorEmpty(homework.getLogotype()) && homework.getLogotype().equals("0")) {
			if (!MyTextUtils.isNullorEmpty(homework
					.getUsername())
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
			mHolder.text_time.setText(homework
					.getJointime().substring(0, 10));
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
			mHolder.text_content.setText(homework
					.getScontent());
		} else {
			mHolder.text_content.setVisibility(View.GONE);
		}
		// 年级、课程标签
		mHolder.mInLinearlayout.removeAllViews();
		if(!MyTextUtils.isNullorEmpty(homework.getGradername())){
			TextView mtext = new TextView(context);
			mtext.setText(homework.getGradername());
			// setTextSize(float) is in scaled pixels; setPadding below is in raw pixels.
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
		//云豆
		if(!MyTextUtils.isNullorEmpty(homework.getPrice())){
			mHolder.text_price.setText(homework.getPrice()+"云豆");
		}else{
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
		// Each clickable view carries its row position so the one shared onClick can look up the
		// item.
		mHolder.image_question.setTag(position);
		mHolder.image_question.setOnClickListener(this);

		mHolder.text_answer.setTag(position);
		mHolder.text_answer.setOnClickListener(this);
		// 抢单按钮状态
		if(!MyTextUtils.isNullorEmpty(homework.getIsec())){
			mHolder.button_grab.setVisibility(View.VISIBLE);
			if(homework.getIsec().equals("0")){
				mHolder.button_grab.setBackgroundResource(R.drawable.button_blue);
				mHolder.button_grab.setText("立即抢单");
				mHolder.button_grab.setTextColor(context.getResources().getColor(R.color.white));
			}else if(homework.getIsec().equals("1")){
				mHolder.button_grab.setBackgroundResource(R.drawable.button_ask_gray);
				mHolder.button_grab.setText("还有机会 请关注");
				mHolder.button_grab.setTextColor(context.getResources().getColor(R.color.color_22));
			}else{
				mHolder.button_grab.setVisibility(View.GONE);
			}
		}else{
			mHolder.button_grab.setVisibility(View.GONE);
		}
		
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
		// The position comes from the tag set in getView. The view id then picks the action.
		int posit = (Integer) view.getTag();
		final UserAskData homework = (UserAskData) mDatasource.get(posit);
		switch (view.getId()) {
		case R.id.text_answer:
			// Opens the question detail for this item with "1" as the second argument.
			Intent intent = TeacherQuestionDetailActivity.getIntent(context, homework.getProid(), "1");
			context.startActivity(intent);
			break;
		case R.id.button_grab:
			// Only an item whose isec is "0" gets the confirmation dialog. The listener handed to
			// DialogUtils.show reports index 1 and the item to mOnItemClick.
			if (!MyTextUtils
					.isNullorEmpty(homework.getIsec())&& homework.getIsec().equals("0")) {
				DialogUtils.show(context, "是否确认抢单？",new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnItemClick.OnTeacherAskWaitItemClick(1, homework);
					}
				},null);
			}
			break;
		case R.id.image_question:
			// The popup gets a one-element URL list built like the row image URL.
			ArrayList<String> imgUrl = new ArrayList<String>();
			imgUrl.add("http://file.example/images.aspx?fileid=" + homework.getPic());
			mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(context,
					imgUrl, 0, 1);
			// context is cast to Activity to find the R.id.main view used as the popup anchor. The
			// popup is placed below the status bar by offsetting y by its height.
			mPopupWindow_Image_Scan.showAtLocation((View) 
					((Activity) context).findViewById(R.id.main),
					Gravity.NO_GRAVITY, 0,
					UnitUtils.getStatusBarHeight(context));
			break;

		default:
			break;
		}
	}

	/**
	 * Reports a row action as an index plus the item; this adapter only sends index 1 with a
	 * UserAskData.
	 */
	public interface TeacherAskWaitOnClickListener {
		void OnTeacherAskWaitItemClick(int index, Object source);
	}

}
