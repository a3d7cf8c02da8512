/*
 * Shows exchangeable Goods as rows with a picture, short title, price and note. The adapter keeps
 * its own list, filled by setDatasource or appendDatasource, and getView reuses recycled rows
 * through a ViewHolder before binding each item. Pictures load asynchronously through the shared
 * ImageLoader, with the placeholder set up in optionsImage.
 */
package com.cyvenor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.cyvenor.teacher.model.Goods;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsExchangeAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater mInflater;
	private List<Goods> mDatasource = new ArrayList<Goods>();
	/**
	 * One drawable is passed in all three slots of UnitUtils.imageSet, so whichever case each slot
	 * covers shows the same placeholder.
	 */
	DisplayImageOptions optionsImage = UnitUtils.imageSet(
			R.drawable.em_default_image, R.drawable.em_default_image,
			R.drawable.em_default_image);
	
	public GoodsExchangeAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Clears before copying, so the list holds exactly the given items; a null argument throws
	 * from addAll.
	 */
	public void setDatasource(List<Goods> datasource) {
		this.mDatasource.clear();
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	/**
	 * Adds after the current rows without clearing them, then redraws.
	 */
	public void appendDatasource(List<Goods> datasource) {
		this.mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public Goods getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id follows the row slot rather than the Goods item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		Goods goods = (Goods) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_exchange_item, null);
			mHolder = new ViewHolder();
			mHolder.image_goods = (ImageView) convertView
					.findViewById(R.id.image_goods);
			mHolder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			mHolder.text_price = (TextView) convertView
					.findViewById(R.id.text_price);
			mHolder.text_instruction = (TextView) convertView
					.findViewById(R.id.text_instruction);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Sizes the picture from screen width: width/3 by width/3.3, so a 1080-pixel screen gives
		// 360 by 327 (1080/3.3 = 327.27, cut by the int cast). Both casts need the context to be
		// an Activity; any other Context throws ClassCastException.
		LinearLayout.LayoutParams mParams = 
				new LinearLayout.LayoutParams(UnitUtils.getScreenWidth((Activity)context)/3, 
						(int)(UnitUtils.getScreenWidth((Activity)context)/3.3));
		mHolder.image_goods.setLayoutParams(mParams);
		mHolder.image_goods.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The item's file path becomes the fileid query value of the image URL.
		ImageLoader.getInstance().displayImage(
				"http://files.example/images.aspx?fileid=" + goods.getFilepath(), mHolder.image_goods,
				optionsImage);
		// Each text is set only when its field is non-empty.
		if (!MyTextUtils.isNullorEmpty(goods.getShorttitle())){
			mHolder.text_name.setText(goods.getShorttitle());
		}
		if (!MyTextUtils.isNullorEmpty(goods.getIntegral())){
			// The integral value is shown with a unit suffix appended.
			mHolder.text_price.setText(goods.getIntegral() + "云豆");
		}
		if (!MyTextUtils.isNullorEmpty(goods.getChrmark())){
			mHolder.text_instruction.setText(goods.getChrmark());
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView image_goods;
		TextView text_name;
		TextView text_price;
		TextView text_instruction;
	}

}
