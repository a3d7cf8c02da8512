/*
 * Shows a popup where the user ticks several classes and then confirms them as a pair of strings.
 * setData inflates one CheckBox per ClassData into radioGroup_class and hooks every box to one
 * shared listener. That listener keeps the classIds and classNames lists in step with the ticks.
 * Pressing the ensure row converts both lists with MyTextUtils.listToString, passes them to the
 * OnClassClickListener and closes the window; the cancel row only closes it. A touch released
 * above the pop_layout panel also closes the window, and boxes appear only after setData has run.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.widget.MyRadioGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PopupWindow_ChooseClass extends PopupWindow implements OnClickListener {
    /**
     * Called only from the ensure row, with the converted id and name lists.
     */
    OnClassClickListener mListener;
    Activity mContext;
    private Button btn_cancel;
    private View mMenuView;
    private LinearLayout pop_layout;
    MyRadioGroup radioGroup_class;
    LayoutInflater inflater;
    /**
     * Holds the ids of the boxes currently ticked, in the order they were ticked; the check
     * listener keeps classNames parallel to it.
     */
    List<String> classIds = new ArrayList<String>();
    List<String> classNames = new ArrayList<String>();
    String classId;
    String className;
    /**
     * The courseId parameter receives the converted class ids and name receives the converted
     * class names.
     */
    public interface OnClassClickListener {
        public void OnClassClick(String courseId, String name);
    }

    public PopupWindow_ChooseClass(Activity context, OnClassClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_chooseclass, null);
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

                // Gives the panel's top edge inside mMenuView, and anything above it is the dimmed
                // area. For example, with the top at 800, a tap released at y 300 dismisses the
                // window and one released at y 900 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including touches that do
                // not dismiss.
                return true;
            }
        });
        radioGroup_class = (MyRadioGroup) mMenuView.findViewById(R.id.radioGroup_class);
        // Both rows go to onClick, which tells them apart by view id.
        mMenuView.findViewById(R.id.linear_ensure).setOnClickListener(this);
        mMenuView.findViewById(R.id.linear_cancel).setOnClickListener(this);
    }

    /**
     * Adds one CheckBox per entry. Nothing is removed first, so a second call appends more boxes
     * after the first set.
     */
    public void setData(ArrayList<ClassData> mClassData) {
        for (int i = 0; i < mClassData.size(); i++) {
            ClassData myclass = mClassData.get(i);
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.label_checkbox, null);
            // The tag holds the whole ClassData, so the check listener can read the id and name
            // back from the box itself.
            checkBox.setTag(myclass);
            // The view id is the class id parsed as an int. A non-numeric id throws
            // NumberFormatException, and two classes with the same id give two boxes with the same
            // view id.
            checkBox.setId(Integer.parseInt(myclass.getClassid()));
            checkBox.setText(myclass.getClassename());
            radioGroup_class.addView(checkBox);
            checkBox.setOnCheckedChangeListener(onClassUseSelectListner);
        }
    }

    /**
     * 班级选择监听
     */
    private CheckBox.OnCheckedChangeListener onClassUseSelectListner = new CheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ClassData myclass = (ClassData) buttonView.getTag();
            LogUtil.e("%%%%%%%=============%%%%%%", myclass.getClassid());
            if (isChecked) {
                LogUtil.e("%%%%%%%%%%%%%", "xuanzhong");
                // Ticking appends to the lists. For example, ticking class 12 and then class 7
                // gives ids [12, 7].
                classIds.add(myclass.getClassid());
                classNames.add(myclass.getClassname());
            } else {
                LogUtil.e("%%%%%%%%%%%%%", "weixuanzhong");
                // List.remove(Object) drops only the first equal entry, so ids and names stay
                // aligned as long as each one was added once.
                classIds.remove(myclass.getClassid());
                classNames.remove(myclass.getClassname());
            }
        }

    };

    /**
     * This overload sets the popup's width to an anchor view's current width; a view that has not
     * been laid out yet reports 0.
     */
    public void setWidth(View view) {
        this.setWidth(view.getWidth());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_ensure:
                // The lists are not cleared here, so reopening the same instance keeps the earlier
                // ticks, and the boxes stay checked as well.
                classId = MyTextUtils.listToString(classIds);
                className = MyTextUtils.listToString(classNames);
                mListener.OnClassClick(classId, className);
                dismiss();
                break;
            case R.id.linear_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
