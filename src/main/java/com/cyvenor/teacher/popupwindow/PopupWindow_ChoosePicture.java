/*
 * Shows a popup with three buttons and reports through OnImageTypeClickListener which image source
 * the user chose, then closes. The photo, camera and cancel buttons all go to onClick, which maps
 * each one to a fixed code. A touch released above the pop_layout panel closes the window without
 * any callback.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.shiyunteacher.R;

@SuppressLint("ViewConstructor")
public class PopupWindow_ChoosePicture extends PopupWindow implements
        OnClickListener {
    OnImageTypeClickListener mListener;

    Activity mContext;
    private Button btn_cancel;
    private View mMenuView;
    private LinearLayout pop_layout;

    public interface OnImageTypeClickListener {
        /**
         * picType is 1 for btn_photo, 2 for btn_camera and 3 for btn_cancel. This class always
         * passes null, 0 and null for the other three arguments.
         */
        public void OnItemClick(int picType, Object obj, int type, Object mLablesObject);
    }

    public PopupWindow_ChoosePicture(Activity context, OnImageTypeClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        // The inflater stays local because nothing is inflated after construction.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_imagetype, null);
        pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Gives the panel's top edge. For example, with the top at 700, a release at y 150
                // dismisses the window.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch on the root view.
                return true;
            }
        });
        mMenuView.findViewById(R.id.btn_photo).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_camera).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the three buttons notifies the listener before dismissing, so the callback runs
        // while the window is still showing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel is reported as well, as code 3, whereas closing by tapping outside
                // reports nothing.
                mListener.OnItemClick(3, null, 0, null);
                dismiss();
                break;
            case R.id.btn_photo:
                mListener.OnItemClick(1, null,0, null);
                dismiss();
                break;
            case R.id.btn_camera:
                mListener.OnItemClick(2, null, 0, null);
                dismiss();
                break;
            default:
                break;
        }
    }
}
