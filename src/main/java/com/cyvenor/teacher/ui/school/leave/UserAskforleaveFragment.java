/*
 * Collects and submits a parent's leave request. On first visibility with a student on record, it
 * loads the parent's classes and the leave types into two spinners. The date pickers write
 * startTime and endTime. submit validates in a fixed order and sends one AddLeaveAsync. Once the
 * success dialog is dismissed, the form is cleared and a MyEvent is posted on EventBus.
 */
package com.cyvenor.teacher.ui.school.leave;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.adapter.SpinnerLeaveTypeAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.LeaveType;
import com.cyvenor.teacher.task.AddLeaveAsync;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.LeaveTypeAsync;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.ui.me.user.UserTiShiCreateStudentsActivity;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.BaseFragment;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 家长请假：选班级、请假类型、开始和结束日期，填写请假原因后提交。
 * 是 UserCheckMainActivity 的第三个tab，AddLeaveActivity 也用它。
 * 提交成功后发 MyEvent(2)，我的请假（MyLeaveActivity）收到后刷新。
 */
public class UserAskforleaveFragment extends BaseFragment implements View.OnClickListener,
		GetClassAsync.OnGetClassSubListener, LeaveTypeAsync.OnLeaveTypeSubListener,
		AddLeaveAsync.OnAddLeaveAsyncListener {

	/**
	 * mHasLoadedOnce turns true only after the class list loads; without a student, lazyLoad
	 * prompts again on each later call.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	private Spinner spinner_class, spinner_type;
	private SpinnerClassAdapter mClassAdapter;
	private SpinnerLeaveTypeAdapter mTypeAdapter;
	private TextView text_time_start, text_time_end;
	private EditText edit_content;
	private Button btn_submit;

	/**
	 * Empty means not picked. submit rejects empty dates, and clearForm resets both after a
	 * successful request.
	 */
	private String startTime = "", endTime = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_add_leave, null);
		init(view);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private void init(View view) {
		spinner_class = (Spinner) view.findViewById(R.id.spinner_class);
		mClassAdapter = new SpinnerClassAdapter(getActivity(), getFragmentManager());
		spinner_class.setAdapter(mClassAdapter);

		spinner_type = (Spinner) view.findViewById(R.id.spinner_type);
		mTypeAdapter = new SpinnerLeaveTypeAdapter(getActivity(), getFragmentManager());
		spinner_type.setAdapter(mTypeAdapter);

		text_time_start = (TextView) view.findViewById(R.id.text_time_start);
		text_time_end = (TextView) view.findViewById(R.id.text_time_end);
		text_time_start.setOnClickListener(this);
		text_time_end.setOnClickListener(this);

		edit_content = (EditText) view.findViewById(R.id.edit_content);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		// 请假要有孩子
		if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(getActivity()))) {
			noHaveStudent();
			return;
		}
		// The class and type requests run independently; either can fail without blocking the
		// other.
		new GetClassAsync(getFragmentManager(), getActivity(), this, true)
				.execute(new String[] { UnitUtils.getUserId(getActivity()),
						UnitUtils.getisTeacheroruser(getActivity()), "1", "1000000000", "1" });
		new LeaveTypeAsync(getFragmentManager(), getActivity(), this, false).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_time_start:
			showDatePicker(true);
			break;
		case R.id.text_time_end:
			showDatePicker(false);
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void showDatePicker(final boolean isStart) {
		Calendar calendar = Calendar.getInstance();
		// The picker always opens on today, not on a date picked earlier.
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				DecimalFormat decimal = new DecimalFormat("00");
				String day = year + "-" + decimal.format(monthOfYear + 1) + "-"
						+ decimal.format(dayOfMonth);
				if (isStart) {
					startTime = day;
					text_time_start.setText(day);
				} else {
					endTime = day;
					text_time_end.setText(day);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void submit() {
		if (MyTextUtils.isNullorEmpty(UnitUtils.getStudentId(getActivity()))) {
			noHaveStudent();
			return;
		}
		// Checks run in this order and stop at the first failure, so only one dialog is shown. An
		// empty class or type list counts as not selected.
		if (mClassAdapter.getCount() == 0 || spinner_class.getSelectedItemPosition() < 0) {
			showError("请选择班级");
			return;
		}
		if (mTypeAdapter.getCount() == 0 || spinner_type.getSelectedItemPosition() < 0) {
			showError("请选择请假类型");
			return;
		}
		if (MyTextUtils.isNullorEmpty(startTime) || MyTextUtils.isNullorEmpty(endTime)) {
			showError("请选择请假的开始时间和结束时间");
			return;
		}
		// true 表示开始时间晚于结束时间
		if (UnitUtils.compare_date(startTime, endTime)) {
			showError("开始时间不可以大于结束时间，请重新选择");
			return;
		}
		// Trimmed, so a reason made only of spaces counts as empty.
		String content = edit_content.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(content)) {
			showError("请填写请假原因");
			return;
		}
		ClassData classData = mClassAdapter.getItem(spinner_class.getSelectedItemPosition());
		LeaveType leaveType = mTypeAdapter.getItem(spinner_type.getSelectedItemPosition());
		// 家长的班级列表里带着孩子的id
		String studentid = classData.getStudentid();
		if (MyTextUtils.isNullorEmpty(studentid)) {
			studentid = UnitUtils.getStudentId(getActivity());
		}
		// Blocks double submission until onAddLeaveComplete re-enables the button on either
		// outcome.
		btn_submit.setEnabled(false);
		// The order is user id, student id, class id, type name, start, end, reason.
		new AddLeaveAsync(getFragmentManager(), getActivity(), this).execute(new String[] {
				UnitUtils.getUserId(getActivity()), studentid, classData.getClassid(),
				leaveType.getName(), startTime, endTime, content });
	}

	@Override
	public void onAddLeaveComplete(int result, String errorinfo) {
		if (getActivity() == null) {
			return;
		}
		btn_submit.setEnabled(true);
		if (result == 0) {
			// A message from the server takes precedence over the default text.
			String msg = MyTextUtils.isNullorEmpty(errorinfo) ? "请假申请已提交" : errorinfo;
			DialogUtils.showEnsure(getActivity(), msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs only after the user confirms the dialog. Class and type selections
					// stay; only the dates and reason are cleared.
					clearForm();
					EventBus.getDefault().post(new MyEvent(MyEvent.ADDLEAVE_SUCCESS));
				}
			});
		} else {
			showError(errorinfo);
		}
	}

	/**
	 * 提交成功后清空日期和原因，可以再请一次
	 */
	private void clearForm() {
		startTime = "";
		endTime = "";
		text_time_start.setText("");
		text_time_end.setText("");
		edit_content.setText("");
	}

	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String pageNo) {
		if (getActivity() == null) {
			return;
		}
		if (result == 0) {
			mHasLoadedOnce = true;
			if (mClassData != null) {
				if (mClassData.size() == 0) {
					// With no classes, the class spinner stays empty, so submit keeps rejecting
					// until a class is added.
					DialogUtils.showEnsure(getActivity(),
							getResources().getString(R.string.erro_user_noclass),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getActivity(),
											UserAddClassActivity.class);
									startActivity(intent);
								}
							});
				} else {
					mClassAdapter.setDatasource(mClassData);
					spinner_class.setSelection(0);
				}
			}
		} else {
			showError(errorinfo);
		}
	}

	@Override
	public void onLeaveTypeSubComplete(int code, String info, ArrayList<LeaveType> data) {
		if (getActivity() == null) {
			return;
		}
		if (code == 0) {
			if (data != null) {
				// Set even when empty, clearing any earlier types; a selection is made only if
				// there is one.
				mTypeAdapter.setDatasource(data);
				if (data.size() != 0) {
					spinner_type.setSelection(0);
				}
			}
		} else {
			showError(info);
		}
	}

	/**
	 * 没有孩子时提示先添加孩子
	 */
	private void noHaveStudent() {
		DialogUtils.showEnsure(getActivity(),
				getResources().getString(R.string.erro_user_nostudent),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								UserTiShiCreateStudentsActivity.class);
						startActivity(intent);
					}
				});
	}

	void showError(String str) {
		DialogUtils.showEnsure(getActivity(), str, null);
	}
}
