/*
 * A full-width popup that shows a question image above a submit button. Tapping above the popup's
 * inner panel dismisses it. Submit notifies the listener and then dismisses.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.utils.ImageUtils;

/**
 * 点击问题答题页面
 * 
 */
@SuppressLint("ViewConstructor")
public class PopupWindow_Ask_AddAnswer extends PopupWindow implements
		OnClickListener {
	OnAnswerSubmitListener mListener;
	Activity mContext;
	LayoutInflater inflater;
	private View mMenuView;
	private LinearLayout pop_layout;
	private Button btn_cancel;

	public PopupWindow_Ask_AddAnswer(Activity context,
			OnAnswerSubmitListener listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载弹出窗体的View
		mMenuView = inflater.inflate(R.layout.popupwindow_ask_addanswer, null);
		pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		// 设置弹出窗体的View
		setContentView(mMenuView);
		// 设置弹出窗体的宽
		setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			// Every touch is consumed, but only an ACTION_UP above pop_layout's top dismisses;
			// e.g. with the panel top at 600, a tap at y 300 closes the popup and one at 700 does
			// not.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		mMenuView.findViewById(R.id.btn_submit).setOnClickListener(this);

	}
	
	/**
	 * Sets the image view to the bitmap that ImageUtils.getSampledBitmapFromFile returns for this
	 * path with 200; it can be called again to replace the image.
	 */
	public void setData(String imageurl){
		ImageView image_question=(ImageView)mMenuView.findViewById(R.id.image_question);
		image_question.setImageBitmap(ImageUtils.getSampledBitmapFromFile(imageurl, 200));
	}

 
	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		// The listener runs before dismiss, so it fires even if the popup is closed right after.
		case R.id.btn_submit:
			mListener.OnAnswerSubmitClick();
			dismiss();

			break;
		}
	}
 
	// 回调
	public interface OnAnswerSubmitListener {
		void OnAnswerSubmitClick();
	}
}
