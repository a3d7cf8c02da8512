/*
 * Shows a confirm popup for deleting one item. The object passed to the constructor is held and
 * returned to the listener only when the delete button is pressed. Both buttons go through
 * onClick, which notifies the listener with a fixed code and then dismisses. A touch released
 * above the pop_layout panel closes the window with no callback.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.shiyunteacher.R;

/**
 * 删除动态popupWindow
 *
 */
@SuppressLint("ViewConstructor")
public class PopupWindow_Dynamic_Delete extends PopupWindow implements OnClickListener {
    OnPopupWindow_Dynamic_DeleteClickListener mListener;
    Activity mContext;
    /**
     * Holds the caller's item. This class never reads or changes it, and only passes it back on
     * delete.
     */
    Object mObject = null;
    private View mMenuView;
    private LinearLayout pop_layout;

    public interface OnPopupWindow_Dynamic_DeleteClickListener {
        /**
         * picType is 1 for delete, with mObject, and 2 for cancel, with null.
         */
        public void OnPopupWindow_Dynamic_DeleteItemClick(int picType, Object mObject);
    }

    public PopupWindow_Dynamic_Delete(Activity context, OnPopupWindow_Dynamic_DeleteClickListener listener, Object obj) {
        super(context);
        mObject = obj;
        mContext = context;
        mListener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_dynamice_delete, null);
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
                // Gives the panel's top edge. For example, with the top at 900, a release at y 400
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
        mMenuView.findViewById(R.id.btn_delete).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel reports code 2 with null rather than the held object.
                mListener.OnPopupWindow_Dynamic_DeleteItemClick(2, null);
                dismiss();
                break;
            case R.id.btn_delete:
                // Only this path hands mObject back, and the listener runs before the window is
                // dismissed.
                mListener.OnPopupWindow_Dynamic_DeleteItemClick(1, mObject);
                dismiss();
                break;
            default:
                break;
        }
    }
}
