/*
 * Small action menu with praise, comment and collion entries that opens to the left of an anchor
 * view, centred on it vertically. show stores the given item, sets the praise label from the
 * item's getIspraise value, measures the content and positions the window. A click on any entry
 * first dismisses the popup, then passes a fixed code and the stored item to the registered
 * listener, so setItemOnClickListener must be called before the user can click.
 */
package com.cyvenor.teacher.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.utils.LogUtil;

public class TitlePopup extends PopupWindow {

	private Context mContext;

	/**
	 * Pixel gap between the popup's right edge and the anchor's left edge.
	 */
	protected final int LIST_PADDING = 10;

	/**
	 * Reused buffer that getLocationOnScreen fills with the anchor's screen x and y.
	 */
	private final int[] mLocation = new int[2];

	private OnItemOnClickListener mItemOnClickListener;
	/**
	 * Item from the latest show call, handed back unchanged with every click code.
	 */
	Object mObj = null;
	private TextView priase, comment;
	ImageView mpraise_image;

	public TitlePopup(Context context) {
		this(context, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 */
	public TitlePopup(Context context, int width, int height) {
		mContext = context;
		// 设置可以获得焦点
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// 设置弹窗的宽高
		this.setWidth(width);
		this.setHeight(height);

		// An empty background is set because PopupWindow on older platform versions only handles
		// outside touches and the back key when a background exists.
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置布局
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.comment_popu, null);
		this.setContentView(view);
		priase = (TextView) view.findViewById(R.id.popu_praise);
		comment = (TextView) view.findViewById(R.id.popu_comment);
		mpraise_image = (ImageView) view.findViewById(R.id.praise_image);
		view.findViewById(R.id.praise_layout).setOnClickListener(onclick);
		view.findViewById(R.id.comment_layout).setOnClickListener(onclick);
		view.findViewById(R.id.collion_layout).setOnClickListener(onclick);

	}

	/**
	 * obj must be a Homework with a non-null getIspraise value, because the cast and equals fail
	 * otherwise. "0" shows the first label and any other value shows the second.
	 */
	public void show(View c, Object obj1) {
		mObj = obj1;
		Homework home =  (Homework)mObj;
		LogUtil.e("homework---", home.getIspraise());
		if(home.getIspraise().equals("0")){
			LogUtil.e("homework---", "赞");
			priase.setText("赞");
		}else{
			LogUtil.e("homework---", "取消");
			priase.setText("取消");
		}
		c.getLocationOnScreen(mLocation);
		// With WRAP_CONTENT, getWidth and getHeight are negative, so measured sizes are used. For
		// example, with a measured width of 300 and the anchor at x=900, the popup starts at
		// 900-300-10=590. With a measured height of 120, an anchor 60 high at y=500 gives
		// 500-(120-60)/2=470, so the popup is centred on the anchor.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = this.getWidth() < 0 ? getContentView().getMeasuredWidth() : this.getWidth();
		int height = getHeight() < 0 ? getContentView().getMeasuredHeight() : getHeight();
		showAtLocation(c, Gravity.NO_GRAVITY, mLocation[0] - width
				- LIST_PADDING, mLocation[1] - (height - c.getHeight())
				/ 2);
	}

	/**
	 * 设置菜单项点击监听器
	 * 
	 * @param listener
	 */
	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	/**
	 * 监听器
	 * 
	 */
	public interface OnItemOnClickListener {
		public void onItemClick(int position, Object obj);
	}

	/**
	 * 菜单项点击处理
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the listener runs, so it is already closed when the
			// listener acts.
			dismiss();
			switch (v.getId()) {
			case R.id.praise_layout:
				// The codes are 1 for praise, 0 for comment and 2 for collion, regardless of the
				// order of the entries.
				mItemOnClickListener.onItemClick(1, mObj);
				break;
			case R.id.comment_layout:
				mItemOnClickListener.onItemClick(0, mObj);
				break;
			case R.id.collion_layout:
				mItemOnClickListener.onItemClick(2, mObj);
				break;
			default:
				break;
			}
		}
	};
}
