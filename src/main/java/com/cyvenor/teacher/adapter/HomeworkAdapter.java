/*
 * Lists homework rows with course, time, content, author avatar and a finish button, and lets a
 * user mark an unfinished item as done. getView binds each row and tags the button with its
 * position; onClick reads that tag, asks for confirmation and starts MarkFinishAsync with this
 * adapter as listener, and onMarkFinishComplete reports the outcome. onClick stores the clicked
 * item and button in the homework and textOperate fields, which the completion callback later
 * reads, so a click must come before the callback that belongs to it.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.task.MarkFinishAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeworkAdapter extends BaseAdapter implements View.OnClickListener, MarkFinishAsync.OnMarkFinishListener {

	Context context;
	private LayoutInflater mInflater;
	private List<Homework> mDatasource = new ArrayList<Homework>();
	/**
	 * Handed to each MarkFinishAsync the adapter creates.
	 */
	FragmentManager mManager = null;
	int mIndex = -1;
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img,
			R.drawable.user_img, R.drawable.user_img);
	/**
	 * A field rather than a local, shared across rows; after each getView it holds the holder of
	 * the last bound row.
	 */
	ViewHolder mHolder = null;
	/**
	 * Set by onClick and read by the confirmation and completion callbacks.
	 */
	Homework homework = null;
	TextView textOperate = null;
	
	public HomeworkAdapter(FragmentManager manager, Context context) {
		mManager = manager;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<Homework> datasource) {
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<Homework> datasource) {
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void setCurrentChoose(int index) {
		mIndex = index;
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
		// This local shadows the homework field, so binding a row does not change which item a
		// pending click will update.
		Homework homework = (Homework) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.school_homework_item, null);
			mHolder = new ViewHolder();
			mHolder.text_subject = (TextView) convertView
					.findViewById(R.id.text_subject);
			mHolder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);
			mHolder.text_perate = (TextView) convertView
					.findViewById(R.id.text_perate);
			mHolder.text_content = (TextView) convertView
					.findViewById(R.id.text_content);
			mHolder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			mHolder.user_image = (CircleImageView) convertView
					.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView
					.findViewById(R.id.user_name_text);
			mHolder.linear_title = (LinearLayout) convertView.findViewById(R.id.linear_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (!MyTextUtils.isNullorEmpty(homework.getCoursename())){
			mHolder.text_subject.setText(homework.getCoursename());
		}
		if (!MyTextUtils.isNullorEmpty(homework.getJointime())){
			mHolder.text_time.setText(homework.getJointime());
		}
		if (!MyTextUtils.isNullorEmpty(homework.getScontent())){
			mHolder.text_content.setText(homework.getScontent());
		}
		if (!MyTextUtils.isNullorEmpty(homework.getUsername())){
			mHolder.text_name.setText(homework.getUsername());
		}
		ImageLoader.getInstance().displayImage(
				"http://files.example/" + homework.getLogo(), mHolder.user_image,
				options);
		// Logo type "0": show the last two characters of the user name over the avatar
		if (!MyTextUtils.isNullorEmpty(homework.getLogotype()) && homework.getLogotype().equals("0")){
			// Example: a five-character name shows its last two characters; a name shorter than
			// two characters is shown whole.
			if (!MyTextUtils.isNullorEmpty(homework.getUsername()) && homework.getUsername().length()>=2){
				mHolder.user_name_text.setText(homework.getUsername().substring(homework.getUsername().length() - 2));
			} else {
				mHolder.user_name_text.setText(homework.getUsername());
			}
        } else {
        	mHolder.user_name_text.setText("");
        }
		// Role value "1" hides the button; otherwise its look follows isfinish: empty or "0" gives
		// the unfinished style, "1" the finished style, and other values set no style.
		if (UnitUtils.getisTeacheroruser(context).equals("1")){
			mHolder.text_perate.setVisibility(View.GONE);
		} else {
			if (MyTextUtils.isNullorEmpty(homework.getIsfinish()) || homework.getIsfinish().equals("0")){
				mHolder.text_perate.setBackgroundResource(R.drawable.button_bg);
				mHolder.text_perate.setText("未完成");
				mHolder.text_perate.setTextColor(context.getResources().getColor(R.color.white));
			} else if (homework.getIsfinish().equals("1")) {
				mHolder.text_perate.setBackgroundResource(R.drawable.button_zise);
				mHolder.text_perate.setTextColor(this.context.getResources().getColor(R.color.black));
				mHolder.text_perate.setText("完成");
			}
		}
		// The position tag is how onClick finds the item, so it is reset on every bind, since
		// recycled views move between positions.
		mHolder.text_perate.setTag(Integer.valueOf(position));
		mHolder.text_perate.setOnClickListener(this);
		return convertView;
	}

	public class ViewHolder {
		TextView text_subject;
		TextView text_time;
		TextView text_perate;
		TextView text_content;
		TextView text_name;
		CircleImageView user_image;
		TextView user_name_text;
		LinearLayout linear_title;
	}

	@Override
	public void onClick(View view) {
		// Reads the position stored by getView; the unboxing cast needs the view to carry an
		// Integer tag.
		int posit = (Integer)view.getTag();
		textOperate = (TextView)view;
		homework = mDatasource.get(posit);
		switch (view.getId()) {
		case R.id.text_perate:
			// Only role value "2" with an empty or "0" isfinish gets the confirmation dialog;
			// every other case does nothing.
			if (UnitUtils.getisTeacheroruser(context).equals("2")){
				if (MyTextUtils.isNullorEmpty(homework.getIsfinish()) || homework.getIsfinish().equals("0")){
					DialogUtils.showEnsure(context, "您确定完成此项作业了吗", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MarkFinishAsync mFinishAsync = new MarkFinishAsync(mManager, context, HomeworkAdapter.this);
							// Sends the item's infoid, the value "1" and the student id; the task
							// reports back through onMarkFinishComplete.
							mFinishAsync.execute(homework.getInfoid(), "1", UnitUtils.getStudentId(context));
						}
					});
				} 
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onMarkFinishComplete(int result, String errorinfo) {
		// A result of 0 shows the returned message and, once confirmed, sets the stored item's
		// isfinish to "1" and redraws the list; any other result shows the message as an error.
		if (result == 0){
			DialogUtils.showEnsure(context, errorinfo, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					homework.setIsfinish("1");
					textOperate.setBackgroundResource(R.drawable.button_bg);
					textOperate.setText("未完成");
					notifyDataSetChanged();
				}
			});
		} else {
			showError(errorinfo);
		}
	}

	/**
	 * Shows a dialog with the message and no click action.
	 */
	void showError(String message){
		DialogUtils.showEnsure(context, message, null);
	}
}
