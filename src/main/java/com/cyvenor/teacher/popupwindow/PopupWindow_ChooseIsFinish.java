/*
 * Shows a popup that offers completion-status choices as radio buttons and reports the chosen one
 * at once, with no confirm step. setData inflates one RadioButton per IsFinishData, tags it with
 * its entry and then installs the group listener. When a button is checked, the listener finds it
 * by id, copies its tagged data into mIsFinishData, passes the copy to the OnIsFinishClickListener
 * and closes the window. A touch released above the pop_layout panel closes the window without any
 * callback.
 */
package com.cyvenor.teacher.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.IsFinishData;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.MyRadioGroup;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class PopupWindow_ChooseIsFinish extends PopupWindow {
    OnIsFinishClickListener mListener;
    Activity mContext;
    private Button btn_cancel;
    private View mMenuView;
    private LinearLayout pop_layout;
    MyRadioGroup radioGroup_class;
    LayoutInflater inflater;
    String isFinish = "0";
    /**
     * Holds the last selection, rebuilt as a new IsFinishData each time a button is checked.
     */
    IsFinishData mIsFinishData;
    public interface OnIsFinishClickListener {
        public void OnIsFinishClick(IsFinishData isFinishData);
    }

    public PopupWindow_ChooseIsFinish(Activity context, OnIsFinishClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_chooseisfinish, null);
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

                // Gives the panel's top edge in mMenuView coordinates. For example, with the top
                // at 500, a release at y 120 dismisses the window.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch on the root view is consumed, whether or not it dismisses the
                // window.
                return true;
            }
        });
        radioGroup_class = (MyRadioGroup) mMenuView.findViewById(R.id.radioGroup_class);
    }

    /**
     * Appends one button per entry without removing earlier ones, and attaches the group listener
     * only after all the buttons are in place.
     */
    public void setData(ArrayList<IsFinishData> mIsFinishData) {
        for (int i = 0; i < mIsFinishData.size(); i++) {
            IsFinishData isFinishData = mIsFinishData.get(i);
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.label_radiobutton, null);
            radioButton.setTag(isFinishData);
            // The status code, parsed as an int, becomes the view id that the listener later
            // receives as arg1. A non-numeric code throws NumberFormatException.
            radioButton.setId(Integer.parseInt(isFinishData.getIsFinish()));
            radioButton.setText(isFinishData.getIsFinishName());
            radioGroup_class.addView(radioButton);
        }
        radioGroup_class.setOnCheckedChangeListener(onIsFinishSelectListner);
    }

    /**
     * 完成状态选择监听
     */
    private RadioGroup.OnCheckedChangeListener onIsFinishSelectListner = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            // arg1 is the checked view id, which is the parsed status code set in setData, so
            // findViewById returns the button that carries that entry.
            IsFinishData isFinishData = (IsFinishData) arg0.findViewById(arg1).getTag();
            if (isFinishData != null) {
                // A new object is built from the tag's two fields, so the listener receives a
                // separate instance from the one stored on the button.
                mIsFinishData = new IsFinishData(isFinishData.getIsFinish(), isFinishData.getIsFinishName());
                mListener.OnIsFinishClick(mIsFinishData);
                dismiss();
            } else {
                // Reached only when the checked child has no tag; nothing is reported and the
                // window stays open.
                LogUtil.e("******************", "孔%%%%%%%%%%");
            }

        }
    };

    /**
     * Sets the popup's width to the anchor view's current width, which is 0 before that view has
     * been laid out.
     */
    public void setWidth(View view) {
        this.setWidth(view.getWidth());
    }
}
