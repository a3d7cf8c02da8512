/*
 * Shows the students of one class as an alphabetically grouped list with a letter sidebar, and
 * lets the user switch class from a drop-down. onCreate shows a progress dialog and calls search,
 * which fetches every class. onGetClassSubComplete then picks the class whose id matches the
 * "clasId" extra, fills the drop-down and calls searchClass. The student result arrives in
 * onGetClassStrudentsComplete, which sorts the students, builds ListAdapter (which also fills
 * alphaIndexer and sections) and attaches the letter listener and overlay window. Picking another
 * class in the drop-down repeats the student fetch for its id.
 */
package com.cyvenor.teacher.ui.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.ClassSpinerAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.PinyinComparator_ClassMember;
import com.cyvenor.teacher.model.TeacherManagementStudentsData;
import com.cyvenor.teacher.popupwindow.ClassPopWindow;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.GetClassStrudentsListAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.classnow.UserClassManagementActivitynow;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.cyvenor.teacher.widget.MyLetterListView;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ClassListActivity extends FragmentActivity implements
		View.OnClickListener,
		com.cyvenor.teacher.task.GetClassStrudentsListAsync.OnGetClassStrudentsListener,
		GetClassAsync.OnGetClassSubListener, ClassSpinerAdapter.IOnItemSelectListener {
	private final String mPageName = "ClassListActivity";
	/**
	 * handler and overlayThread are created in the same callback that attaches the letter
	 * listener, once a non-empty student list arrives.
	 */
	private Handler handler;
	private OverlayThread overlayThread;
	private ListView mListView;
	private BaseAdapter adapter;
	private MyLetterListView mLetterListView;
	/**
	 * Maps each index name to the list position where its group starts; sections holds that name
	 * at the group's start position and null at every other position.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private PinyinComparator_ClassMember pinyinComparator;
	private ArrayList<TeacherManagementStudentsData> mClassMember = new ArrayList<TeacherManagementStudentsData>();
	private TextView overlay;
	TextView mTitle_text;
	DisplayImageOptions mUseroptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_img)
			.showImageForEmptyUri(R.drawable.user_img).cacheInMemory()
			.cacheOnDisc().build();
	/**
	 * Set true by searchClass(true, ...) and cleared by the first non-empty student list; decides
	 * whether an empty or failed result changes the status panels.
	 */
	private boolean isFirstLoding = true;
	String mPageSize = "20";

	/**
	 * The class id stored under "clasId" is read back in onGetClassSubComplete to preselect that
	 * class.
	 */
	public static Intent getIntent(Context mContext, String clasId) {
		Intent mIntent = new Intent(mContext, ClassListActivity.class);
		mIntent.putExtra("clasId", clasId);
		return mIntent;
	}

	ProgressDialog mDialog;
	/**
	 * Id of the class whose students are shown; set from the chosen class before each searchClass
	 * call.
	 */
	private String classId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_class_list);
		MasterApplication.getInstance().addActivity(this);
		initView();
		search();
	}

	@Override
	public void onResume() {

		super.onResume();// 统计时长
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private TextView mTView;
	private ClassSpinerAdapter mAdapter;
	private ClassPopWindow mSpinerPopWindow;

	private void initView() {
		mTView = (TextView) findViewById(R.id.tv_value);
		findViewById(R.id.ll_lowwarn).setOnClickListener(this);
		mSpinerPopWindow = new ClassPopWindow(this);
		mAdapter = new ClassSpinerAdapter(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);

		// This dialog stays up through both fetches and is dismissed when the student result
		// arrives, or when the class result is empty or failed.
		mDialog = ProgressDialog.makeDialog("正在获取数据...");
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.contacts_class_title);
		findViewById(R.id.back_iamge).setOnClickListener(this);
		pinyinComparator = new PinyinComparator_ClassMember();
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TeacherManagementStudentsData myComposition = (TeacherManagementStudentsData) adapter
						.getItem(position);

				Intent intent = ClassStudentDetailActivity.getIntent(
						ClassListActivity.this, myComposition);
				startActivity(intent);

			}

		});
		mLetterListView = (MyLetterListView) findViewById(R.id.mLetterListView);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		linear_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
	}

	/**
	 * Requests page "1" with a page size of 1000000000 so the classes come back in one response;
	 * the trailing false is passed through to GetClassAsync.
	 */
	public void search() {

		new GetClassAsync(getSupportFragmentManager(), this, this, false)
				.execute(new String[] { UnitUtils.getUserId(this),
						UnitUtils.getisTeacheroruser(this), "1", "1000000000",
						"1" });
	}

	/**
	 * Fetches the students of classId as one large page; isShow is passed through to the task.
	 * Passing true for isSearch resets isFirstLoding so an empty result shows the no-data panel.
	 */
	public void searchClass(boolean isSearch, boolean isShow) {
		if (isSearch) {
			isFirstLoding = true;
		}
		new GetClassStrudentsListAsync(getSupportFragmentManager(), this, this,
				isShow).execute(new String[] { classId, "1", "1000000000" });
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		case R.id.ll_lowwarn:
			showSpinWindow();
			break;
		default:
			break;
		}
	}

	private void showSpinWindow() {
		// Matches the popup width to the text view it drops down from.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no students have no entry in alphaIndexer and are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mListView.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before reposting it keeps the overlay up until 1.5
				// seconds after the last letter change.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	/**
	 * Shows the overlay letter in its own window; the flags keep that window from taking touches
	 * or focus, so the list under it still responds. Any exception from addView is swallowed,
	 * which leaves the overlay unattached.
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.city_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		if (this != null) {
			try {
				windowManager.addView(overlay, lp);
			} catch (Exception e) {
			}

		}

	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	private LinearLayout linear_erro, linear_noData, linear_loading;

	/**
	 * A null list leaves the previous adapter in place.
	 */
	private void setAdapter(ArrayList<TeacherManagementStudentsData> list) {
		if (list != null) {
			adapter = new ListAdapter(this, list);
			mListView.setAdapter(adapter);
		}

	}

	@Override
	public void onGetClassStrudentsComplete(int result, String errorinfo,
			ArrayList<TeacherManagementStudentsData> mClassData,
			String PageIndex, String count) {
		if (result == 0) {
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			if (mClassData != null) {
				if (mClassData.size() == 0) {
					if (isFirstLoding) {

						linear_noData.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					isFirstLoding = false;
					// The callback's list is kept and sorted in place with the pinyin comparator.
					// This must happen before ListAdapter builds its group index, because groups
					// are detected only between neighbouring rows.
					mClassMember = mClassData;
					Collections.sort(mClassMember, pinyinComparator);
					mLetterListView
							.setOnTouchingLetterChangedListener(new LetterListViewListener());
					alphaIndexer = new HashMap<String, Integer>();
					// The handler and hide task exist before the overlay is shown or any letter
					// touch posts to them.
					handler = new Handler();
					overlayThread = new OverlayThread();
					initOverlay();
					setAdapter(mClassMember);

				}

			}
		} else {
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}

			showError(errorinfo);
		}
		// Dismissed after every outcome of the student fetch.
		if (mDialog != null)
			mDialog.dismiss();

	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}

	@Override
	public void onGetClassSubComplete(int result, String errorinfo,
			ArrayList<ClassData> mClassData, String PageIndex) {
		if (result == 0) {
			if (mClassData != null) {
				if (mClassData.size() == 0) {
					setClassData();
					if (mDialog != null)
						mDialog.dismiss();
				} else {
					// Defaults to the first class; when several ids match the extra, the last one
					// wins. Example: ids [a, b, c] with extra b give sel 1.
					int sel = 0;
					for (int i = 0; i < mClassData.size(); i++) {
						if (mClassData.get(i).getClassid().equals(getIntent().getStringExtra("clasId"))) {
							sel = i;
						}
					}
					mAdapter.refreshData(mClassData, sel);
					ClassData value = mClassData.get(sel);
					mTView.setText(value.getClassename());
					classId = value.getClassid();
					// Loads the chosen class's students and resets isFirstLoding; the dialog from
					// initView is still showing at this point.
					searchClass(true, false);
				}

			}
		} else {

			if (mDialog != null)
				mDialog.dismiss();
			// A failed class fetch always shows the error panel, whose tap handler runs search
			// again.
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.VISIBLE);
			linear_loading.setVisibility(View.GONE);
			showError(errorinfo);
		}
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<TeacherManagementStudentsData> list;

		public ListAdapter(Context context,
				ArrayList<TeacherManagementStudentsData> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			// Builds the group index in one pass: a row starts a group when its index name differs
			// from the previous row's, and row 0 is compared with " ". Example: names A, A, B give
			// alphaIndexer {A:0, B:2} and sections [A, null, B].
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {

				String currentStr = list.get(i).getIndexname();
				String previewStr = (i - 1) >= 0 ? list.get(i - 1)
						.getIndexname() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getIndexname();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grouping_list_item,
						null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.user_image = (CircleImageView) convertView
						.findViewById(R.id.user_image);
				holder.user_name_text = (TextView) convertView
						.findViewById(R.id.user_name_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The avatar loads from the logo path appended to a fixed base, and the stub image
			// shows while loading or when the path is empty.
			ImageLoader.getInstance().displayImage(
					"http://files.school-app.example/" + list.get(position).getLogo(),
					holder.user_image, mUseroptions);
			// When logotype is "0", the circle text shows the last two characters of the student
			// name, so "ABC" gives "BC"; shorter names are shown whole. Any other logotype clears
			// the text.
			if (!MyTextUtils.isNullorEmpty(list.get(position).getLogotype())
					&& list.get(position).getLogotype().equals("0")) {
				if (!MyTextUtils.isNullorEmpty(list.get(position)
						.getStudentname())
						&& list.get(position).getStudentname().length() >= 2) {
					holder.user_name_text
							.setText(list
									.get(position)
									.getStudentname()
									.substring(
											list.get(position).getStudentname()
													.length() - 2));
				} else {
					holder.user_name_text.setText(list.get(position)
							.getStudentname());
				}
			} else {
				holder.user_name_text.setText("");
			}
			holder.name.setText(list.get(position).getStudentname());
			// 根据position获取首字母作为目录catalog
			String currentStr = list.get(position).getIndexname();
			// 上一个首字母，如果不存在为" "
			String previewStr = (position - 1) >= 0 ? list.get(position - 1)
					.getIndexname() : " ";
			// 判断显示
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
			CircleImageView user_image;
			TextView user_name_text;
		}
	}

	
	/**
	 * Points a user with no classes to a management screen: role "1" goes to teacher class
	 * management and "2" to user class management, and each choice closes this activity.
	 * Exceptions while showing the dialog are swallowed.
	 */
	private void setClassData() {
		if (UnitUtils.getisTeacheroruser(this).equals("1")) {
			try {
				DialogUtils.showEnsure(this, getResources().getString(R.string.erro_teacher_noclass),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(ClassListActivity.this,
										TeacherClassManagementActivitynow.class);
								startActivity(intent);
								finish();

							}
						});
			} catch (Exception e) {

			}
		}

		else if (UnitUtils.getisTeacheroruser(this).equals("2")) {
			try {
				DialogUtils.showEnsure(this, getResources().getString(R.string.erro_user_noclass),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(ClassListActivity.this,
										UserClassManagementActivitynow.class);
								startActivity(intent);
								finish();
							}
						});
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onItemClick(int pos) {
		setClass(pos);
	}

	/**
	 * Switches to the picked class and reloads its students with isShow true.
	 */
	private void setClass(int pos) {

		if (pos >= 0 && pos <= mAdapter.getCount()) {
			ClassData value = mAdapter.getItem(pos);
			mTView.setText(value.getClassename());
			classId = value.getClassid();
			searchClass(true, true);
		}

	}

}
