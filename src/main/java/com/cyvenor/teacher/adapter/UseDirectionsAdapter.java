/*
 * Shows a list of UseDirections items, one text line per item holding the item's name.
 * setDatasource replaces the adapter's own list and appendDatasource extends it, each triggering a
 * redraw. getView inflates a row only when no recycled view is offered; otherwise it reuses the
 * holder kept in the view's tag.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.UseDirections;

import java.util.ArrayList;
import java.util.List;

public class UseDirectionsAdapter extends BaseAdapter {
	Context context;

	private List<UseDirections> mDatasource = new ArrayList<UseDirections>();

	private LayoutInflater mInflater;

	// 全局构造方法
	public UseDirectionsAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDatasource(List<UseDirections> datasource) {
		mDatasource.clear();
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();// 动态刷新画面
	}

	public void appendDatasource(List<UseDirections> datasource) {
		mDatasource.addAll(datasource);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatasource.size();
	}

	@Override
	public UseDirections getItem(int position) {
		return mDatasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids change whenever the list is replaced.
		return position;
	}

	// 适配器优化
	public class ViewHolder {
		TextView text_question;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UseDirections composition = getItem(position);
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.school_usedirections_item, null, false);

			mHolder = new ViewHolder();
			mHolder.text_question = (TextView) convertView.findViewById(R.id.text_question);
			convertView.setTag(mHolder);
		} else {
			// A recycled row already holds the ViewHolder set in its tag when it was inflated.
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.text_question.setText(composition.getName());
		return convertView;
	}
}
