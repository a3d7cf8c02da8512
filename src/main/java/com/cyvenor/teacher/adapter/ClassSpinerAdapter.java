/*
 * Shows a list of classes, one row each, and marks one of them as selected. refreshData swaps in a
 * new list with a clamped selection, and setSelectItem moves the mark; both redraw through
 * notifyDataSetChanged. getView reuses recycled rows through a ViewHolder tag. The row whose
 * position equals the selection index gets the first text colour and the selected state, and every
 * other row gets the second colour.
 */
package com.cyvenor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.ClassData;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the class picker (ClassPopWindow): one class name a row, the selected class
 * marked.
 */
public class ClassSpinerAdapter extends BaseAdapter {

	/**
	 * Told the position of the class the user picked.
	 */
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private Context mContext;
	/**
	 * Never null after construction or refreshData, so getCount and getItem need no null check. It
	 * holds the caller's list object itself, not a copy.
	 */
	private List<ClassData> mObjects = new ArrayList<ClassData>();
	private int mSelectItem = 0;
	private LayoutInflater mInflater;

	public ClassSpinerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Shows the given classes, with the one at selIndex marked as selected.
	 */
	public void refreshData(List<ClassData> objects, int selIndex) {
		mObjects = objects != null ? objects : new ArrayList<ClassData>();
		if (selIndex < 0) {
			selIndex = 0;
		}
		// An empty list gives -1 here, so no row matches the selection. With 3 classes and
		// selIndex 7 this gives 2, the last row.
		if (selIndex >= mObjects.size()) {
			selIndex = mObjects.size() - 1;
		}
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	/**
	 * Marks the row at pos as the selected class.
	 */
	public void setSelectItem(int pos) {
		// Unlike refreshData this does not clamp, so a pos outside the list simply leaves no row
		// marked.
		mSelectItem = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public ClassData getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated once and its TextView is cached in the tag. Recycled rows reuse
		// that holder and skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_class_spiner_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.class_spiner_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClassData item = getItem(pos);
		viewHolder.mTextView.setText(item.getClassename());
		viewHolder.mTextView.setSelected(pos == mSelectItem);
		viewHolder.mTextView.setTextColor(pos == mSelectItem ? 0xff2a8ce6 : 0xff333333);
		return convertView;
	}

	static class ViewHolder {
		TextView mTextView;
	}
}
