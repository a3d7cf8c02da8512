/*
 * Shows a popup listing classes as radio buttons, where picking one at once reports its ClassData
 * and closes the window. setData builds the buttons only when the list is non-empty, then attaches
 * the group listener. The listener reads the tagged ClassData from the checked button, calls the
 * OnClassClickListener, dismisses the window and unchecks that button. A touch released above the
 * pop_layout panel closes the window without any callback.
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
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.widget.MyRadioGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PopupWindow_ChoosePersonClass extends PopupWindow {
    /**
     * Receives the ClassData object stored as the button's tag, with no copy made.
     */
    OnClassClickListener mListener;
    Activity mContext;
    private Button btn_cancel;
    private View mMenuView;
    private LinearLayout pop_layout;
    MyRadioGroup radioGroup_class;
    LayoutInflater inflater;
    List<String> classIds = new ArrayList<String>();
    List<String> classNames = new ArrayList<String>();
    String classId;
    String className;
    public interface OnClassClickListener {
        public void OnClassClick(ClassData classData);
    }

    public PopupWindow_ChoosePersonClass(Activity context, OnClassClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_choosepersoncourse, null);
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

                // Gives the panel's top edge. A release at a y value smaller than this, such as
                // 200 against a top of 650, dismisses the window.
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
        radioGroup_class = (MyRadioGroup) mMenuView.findViewById(R.id.radioGroup_class);
    }

    public void setData(ArrayList<ClassData> mClassData) {
        // An empty list adds no buttons and installs no listener, so the popup shows nothing to
        // pick and never reports.
        if (mClassData.size()!=0) {
            for (int i = 0; i < mClassData.size(); i++) {
                ClassData myclass = mClassData.get(i);
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.label_radiobutton_choose_subject, null);
                radioButton.setTag(myclass);
                // The class id, parsed as an int, becomes the view id. A non-numeric id throws
                // NumberFormatException, and buttons added by a later call are appended after the
                // existing ones.
                radioButton.setId(Integer.parseInt(myclass.getClassid()));
                radioButton.setText(myclass.getClassename());
                radioGroup_class.addView(radioButton);
            }
            radioGroup_class.setOnCheckedChangeListener(onSubjectSelectListner);
        }
    }
    /**
     * 班级选择监听
     */
    private RadioGroup.OnCheckedChangeListener onSubjectSelectListner = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            // arg1 is the checked button's view id, which is the parsed class id set in setData.
            ClassData myclass = (ClassData) arg0.findViewById(
                    arg1).getTag();// 拿到被选择的项目类型
            LogUtil.e("******************xuanxuan&&","arg1:"+arg1);
            RadioButton mRadioButton=(RadioButton) arg0.findViewById(arg1);
            if (myclass != null) {
                // Order of steps: report first, then dismiss, then clear the check.
                mListener.OnClassClick(myclass);
                dismiss();
                // Unchecks the chosen button, so it does not stay checked when this instance is
                // shown again.
                mRadioButton.setChecked(false);
            } else {
                LogUtil.e("******************", "孔%%%%%%%%%%");
            }

        }
    };

    /**
     * Sets the popup's width to the anchor view's current width, which is 0 before layout.
     */
    public void setWidth(View view) {
        this.setWidth(view.getWidth());
    }
}
