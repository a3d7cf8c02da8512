/*
 * Feeds a list view with question rows: each row shows an avatar loaded through Universal Image
 * Loader, a short name tag, the full creator name, an answer count and a title. Callers fill the
 * adapter with setDatasource, which replaces its list, or appendDatasource, which adds to the end.
 * Both then notify observers, so the list view calls getCount and getView again. getView reuses
 * recycled row views through a ViewHolder kept in each view's tag, so the child views of a row are
 * looked up by id only once, when it is inflated.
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
import com.cyvenor.teacher.model.QuetionData;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

	private List<QuetionData> mDatasource = new ArrayList<QuetionData>();
	FragmentManager mManager = null;
	Context context;
	/**
	 * Image options are built once per adapter and shared by every row; the same user_img drawable
	 * is passed for all three arguments of UnitUtils.imageSet.
	 */
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img,
			R.drawable.user_img, R.drawable.user_img);
	// 每个item的实例对象
	ViewHolder mHolder = null;
	// 通过此对象获取item的布局
	private LayoutInflater mInflater;

	public QuestionListAdapter(FragmentManager fragment, Context context) {
		this.mManager = fragment;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 替换数据源并且刷新界面
	 * 
	 * @param datasource
	 *            :替换的数据源列表
	 */
	public void setDatasource(List<QuetionData> datasource) {
		// The list is cleared and refilled in place rather than swapped, so the adapter keeps its
		// own list; a null argument makes addAll throw NullPointerException after the clear has
		// already emptied it.
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}
	/**
	 * 在前数据源的基础上添加元素并且刷新数据
	 * 
	 * @param datasource
	 *            :添加的数据源集合
	 */
	public void appendDatasource(List<QuetionData> datasource){
		// Existing rows stay and the new items go after them in the given order, with no check for
		// duplicates.
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public QuetionData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a slot, not a question, and can point at a
		// different item after setDatasource.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QuetionData homework = getItem(position);
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once and cached in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.question_list_item, null);
			mHolder = new ViewHolder();
			mHolder.user_image = (CircleImageView) convertView
					.findViewById(R.id.user_image);
			mHolder.user_name_text = (TextView) convertView
					.findViewById(R.id.user_name_text);
			mHolder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			mHolder.mAnswer_number_text = (TextView) convertView
					.findViewById(R.id.tv_answers_number);
			mHolder.mTitle_text = (TextView) convertView
					.findViewById(R.id.text_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader
				.getInstance()
				.displayImage("http://img.example/" + homework.getLogo(),
						mHolder.user_image, options);
		// The short name tag is filled only when getLogotype is exactly "0"; any other value,
		// including null or empty, sets empty text so a recycled row does not keep another
		// question's tag.
		if (!MyTextUtils.isNullorEmpty(homework.getLogotype())
				&& homework.getLogotype().equals("0")) {
			if (!MyTextUtils.isNullorEmpty(homework.getCreateusername())
					&& homework.getCreateusername().length() >= 2) {
				mHolder.user_name_text.setText(homework.getCreateusername()
						.substring(
								homework.getCreateusername().length() - 2));
			} else {
				mHolder.user_name_text.setText(homework.getCreateusername());
			}
		} else {
			mHolder.user_name_text.setText("");
		}

		if (!MyTextUtils.isNullorEmpty(homework.getCreateusername())) {
			mHolder.text_name.setText(homework.getCreateusername());
		}
		// A count for which MyTextUtils.isNullorEmpty returns true is shown as "0" instead of
		// leaving the field blank.
		if (!MyTextUtils.isNullorEmpty(homework.getNum())) {
			mHolder.mAnswer_number_text.setText(homework.getNum());
		}else{
			mHolder.mAnswer_number_text.setText("0");
		}

		if (!MyTextUtils.isNullorEmpty(homework.getTitle())) {
			mHolder.mTitle_text.setText(homework.getTitle());
		} else {
			// A title that fails the same check falls back to a fixed placeholder string.
			mHolder.mTitle_text.setText("暂无内容");
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so that getView on a recycled row only rebinds data.
	 */
	public class ViewHolder {
		TextView mAnswer_number_text;// 回答数量
		TextView mTitle_text;// 标题
		TextView user_name_text, text_name;
		CircleImageView user_image;
	}

}
