/*
 * Shows points-change records, each with a week label, icon, remark, short date and signed amount.
 * Callers replace or extend the adapter's own list, getView reuses recycled rows through a
 * ViewHolder kept in the row tag, and the icon loads from the record's URL through the shared
 * ImageLoader.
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
import com.cyvenor.teacher.model.IntegralDetailData;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailListAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater mInflater;
	private List<IntegralDetailData> mDatasource = new ArrayList<IntegralDetailData>();
	int mIndex = -1;
	DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img,
			R.drawable.user_img, R.drawable.user_img);
	/**
	 * A field rather than a local: after each getView it refers to the holder of the last bound
	 * row.
	 */
	ViewHolder mHolder = null;
	
	public IntegralDetailListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Clears before copying, so the list holds exactly the given items; a null argument throws
	 * from addAll.
	 */
	public void setDatasource(List<IntegralDetailData> datasource) {
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	public void appendDatasource(List<IntegralDetailData> datasource) {
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	/**
	 * Stores a chosen index and asks the list to redraw.
	 */
	public void setCurrentChoose(int index) {
		mIndex = index;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public IntegralDetailData getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem already returns IntegralDetailData, so this cast has no effect.
		IntegralDetailData detail = (IntegralDetailData) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.integral_detail_item_layout, null);
			mHolder = new ViewHolder();
			mHolder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			mHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			mHolder.money_text = (TextView) convertView.findViewById(R.id.money_text);
			mHolder.week_text = (TextView) convertView.findViewById(R.id.week_text);
			mHolder.type_image = (CircleImageView) convertView.findViewById(R.id.type_image);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (!MyTextUtils.isNullorEmpty(detail.getWeek())){
			mHolder.week_text.setText(detail.getWeek());
		}
		// Passes the record's URL as given, with no prefix added.
		ImageLoader.getInstance().displayImage(
				detail.getUrl(), mHolder.type_image,
				options);
		if (!MyTextUtils.isNullorEmpty(detail.getRemark())){
			mHolder.title_text.setText(detail.getRemark());
		}
		// Keeps characters 5 to 9 of the first ten, so a value shaped like YYYY-MM-DD hh:mm shows
		// MM-DD; values of ten characters or fewer are skipped.
		if (!MyTextUtils.isNullorEmpty(detail.getJointime()) && detail.getJointime().length() > 10){
			mHolder.time_text.setText(detail.getJointime().substring(0, 10).substring(5));
		}
		// Change type "0" prints the integral with a minus sign in layout_background_bule and "1"
		// with a plus sign in black1; other types set no amount text.
		if (!MyTextUtils.isNullorEmpty(detail.getChangetype())){
			if (detail.getChangetype().equals("0")){
				mHolder.money_text.setText("-" + detail.getIntegral());
				mHolder.money_text.setTextColor(context.getResources().getColor(R.color.layout_background_bule));
			} else if (detail.getChangetype().equals("1")) {
				mHolder.money_text.setText("+" + detail.getIntegral());
				mHolder.money_text.setTextColor(context.getResources().getColor(R.color.black1));
			}
		}
		return convertView;
	}

	public class ViewHolder {
		TextView title_text;
		TextView time_text;
		TextView money_text;
		TextView week_text;
		CircleImageView type_image;
	}

}
