/*
 * Lists parent contacts as rows showing a round avatar, a name overlay on it, a name, an identity
 * label and a choose marker. Only items whose state is "1" show these views; all others hide them.
 * The chosen row is the index given to setIsCheck, compared with each position during getView.
 * setIsCheck does not notify observers, so the caller must trigger a redraw for the marker to
 * move. Each choose marker carries its row position in its tag, so a listener on it can map a
 * click back to an item.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.model.TeacherManagementStudentParentsData;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentsCallParentsAdapter extends BaseAdapter {

	private List<TeacherManagementStudentParentsData> mDatasource = new ArrayList<TeacherManagementStudentParentsData>();
	/**
	 * -1 means nothing is chosen, since no row position matches it.
	 */
	private int index = -1;
	Context context;
	private LayoutInflater mInflater;
	String mUser_id;

	public StudentsCallParentsAdapter(Context context) {
		this.context = context;

		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<TeacherManagementStudentParentsData> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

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
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView text_name, user_name_text, text_identity, text_mobile;
		CircleImageView user_image;
		public ImageView image_choose;
	}

	/**
	 * Stores the chosen position only; rows already on screen change after the next
	 * notifyDataSetChanged or rebind.
	 */
	public void setIsCheck(int index) {
		this.index = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final TeacherManagementStudentParentsData composition = getItem(position);
		ViewHolder mHolder;
		// The holder and its six view lookups are done once per inflated row and reused through
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.student_callparents_item, null, false);
			mHolder = new ViewHolder();
			mHolder.image_choose = (ImageView) convertView.findViewById(R.id.image_choose);
			mHolder.user_image = (CircleImageView) convertView.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			mHolder.text_identity = (TextView) convertView.findViewById(R.id.text_identity);
			mHolder.text_mobile = (TextView) convertView.findViewById(R.id.text_mobile);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// An item with state "1" shows its contact views again, which matters when a recycled row
		// was hidden by the other branch.
		if (composition.getState().equals("1")) {
			mHolder.image_choose.setVisibility(View.VISIBLE);
			mHolder.user_name_text.setVisibility(View.VISIBLE);
			mHolder.user_image.setVisibility(View.VISIBLE);
			mHolder.text_identity.setVisibility(View.VISIBLE);
			mHolder.text_name.setVisibility(View.VISIBLE);
			mHolder.text_name.setText(composition.getUsername());
			// A parenttype of "1" picks the first of two fixed labels; any other value picks the
			// second.
			mHolder.text_identity.setText(composition.getParenttype().equals("1") ? "母亲" : "父亲");
			// Options show user_img while loading and for an empty URI, and cache in memory and on
			// disk. They are rebuilt on every bind.
			DisplayImageOptions mUseroptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_img).showImageForEmptyUri(R.drawable.user_img).cacheInMemory().cacheOnDisc().build();
			// The avatar address is the item's logo value appended to a fixed server prefix.
			ImageLoader.getInstance().displayImage("http://files.school.example/" + composition.getLogo(), mHolder.user_image, mUseroptions);
			// Default avatar type shows the last two characters of the name over the image
			if (!MyTextUtils.isNullorEmpty(composition.getLogotype()) && composition.getLogotype().equals("0")) {
				// For example, a three-character name shows substring(1), its last two characters;
				// a one-character name is shown whole.
				if (!MyTextUtils.isNullorEmpty(composition.getUsername()) && composition.getUsername().length() >= 2) {
					mHolder.user_name_text.setText(composition.getUsername().substring(composition.getUsername().length() - 2));
				} else {
					mHolder.user_name_text.setText(composition.getUsername());
				}
			} else {
				// A logotype other than "0", or none, clears the overlay so a recycled row does
				// not keep an old name.
				mHolder.user_name_text.setText("");
			}
			// Only the row whose position equals the stored index gets call_choose; every other
			// state "1" row gets call_unchoose.
			if(index == position){
				mHolder.image_choose.setImageResource(R.drawable.call_choose);
			}else{
				mHolder.image_choose.setImageResource(R.drawable.call_unchoose);
			}
			// The position is rewritten on each bind, so a recycled marker always reports its
			// current row.
			mHolder.image_choose.setTag(position);
		} else {
			// Rows not in state "1" hide all their child views, including text_mobile.
			mHolder.image_choose.setVisibility(View.GONE);
			mHolder.user_name_text.setVisibility(View.GONE);
			mHolder.user_image.setVisibility(View.GONE);
			mHolder.text_mobile.setVisibility(View.GONE);
			mHolder.text_identity.setVisibility(View.GONE);
			mHolder.text_name.setVisibility(View.GONE);
		}

		return convertView;
	}

}
