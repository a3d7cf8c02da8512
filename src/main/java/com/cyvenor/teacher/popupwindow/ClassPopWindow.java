/*
 * A focusable popup that wraps its content and shows a list of classes. The caller creates it,
 * sets an adapter and a listener, then shows it under an anchor. A click on a row closes the
 * window, tells the adapter the chosen position and then passes the same position to the listener.
 * Both the adapter and the listener are optional.
 */
package com.cyvenor.teacher.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ClassSpinerAdapter;

/**
 * The drop-down class picker under the class name on the contacts screen: a list of the
 * teacher's or parent's classes. Picking one closes the window and tells the listener its
 * position; a touch outside closes it without a choice.
 */
public class ClassPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mListView;
	private ClassSpinerAdapter mAdapter;
	private ClassSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public ClassPopWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void setItemListener(ClassSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/**
	 * Must be called before the window is shown; until then the list has no adapter and no rows.
	 */
	public void setAdatper(ClassSpinerAdapter adapter) {
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_class_pop_window, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the back key reaches the popup and closes it instead of the activity.
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is what lets a touch outside or the back key close the window.
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		mListView = (ListView) view.findViewById(R.id.class_pop_listview);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The window is dismissed before the listener runs, so the listener may show another
		// window or reload the screen without this one still on top.
		dismiss();
		// Guarded because the adapter is only set through setAdatper.
		if (mAdapter != null) {
			// Tells the adapter which row was picked, using the same position the listener
			// receives.
			mAdapter.setSelectItem(pos);
		}
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
