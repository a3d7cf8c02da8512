/*
 * Contact picker that lists every phone number from the device contacts provider, sorted and
 * grouped by an A–Z letter with "#" for the rest. loadContacts checks READ_CONTACTS and either
 * starts LoadContactsTask or asks for the permission, and onRequestPermissionsResult resumes from
 * there. The task reads the rows off the main thread, sorts them and hands the list to
 * ContactAdapter. The adapter also rebuilds alphaIndexer, which the side letter bar uses to jump
 * to a letter. Loading, empty and error layouts are switched between these steps, and the error
 * layout doubles as a retry button.
 */
package com.cyvenor.teacher.ui.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.model.ContactData;
import com.cyvenor.teacher.model.PinyinComparator_phoneMember;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.widget.MyLetterListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * 手机通讯录：列出手机里有号码的联系人，按首字母分组排序，右侧字母条快速定位。
 * 点一个联系人用免费电话拨打（ContactCallPhoneActivity）。
 */
public class PhoneAddressBook extends FragmentActivity implements View.OnClickListener {

	private final String mPageName = "PhoneAddressBook";

	/**
	 * Request code that onRequestPermissionsResult matches to recognise this permission request.
	 */
	private static final int REQUEST_READ_CONTACTS = 1;

	/** 通讯录的排序字段（中文系统下是拼音） */
	private static final String SORT_KEY = "sort_key";

	private ListView mListView;
	private MyLetterListView mLetterListView;
	private LinearLayout linear_erro, linear_noData, linear_loading;
	private TextView mNoData_text;
	private ContactAdapter mAdapter;

	/** 每个字母第一条联系人的位置 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	/**
	 * @param key 不用（调用方传 null），列出全部联系人
	 */
	public static Intent getIntent(Context mContext, String key) {
		// key is ignored, so every caller gets the same full list.
		return new Intent(mContext, PhoneAddressBook.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_address_book_layout);
		MasterApplication.getInstance().addActivity(this);
		initView();
		loadContacts();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("手机通讯录");
		findViewById(R.id.back_iamge).setOnClickListener(this);

		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// Tapping the error layout retries, which asks for the permission again if it is still
		// missing.
		linear_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadContacts();
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		mNoData_text = (TextView) findViewById(R.id.text_nodata);

		mAdapter = new ContactAdapter();
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactData data = mAdapter.getItem(position);
				// Each row carries its ContactData, which is passed unchanged to the call screen.
				startActivity(ContactCallPhoneActivity.getIntent(PhoneAddressBook.this, data));
			}
		});

		mLetterListView = (MyLetterListView) findViewById(R.id.mLetterListView);
		mLetterListView.setOnTouchingLetterChangedListener(
				new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						Integer position = alphaIndexer.get(s);
						// A letter with no contacts has no entry, so touching it leaves the list
						// where it is.
						if (position != null) {
							mListView.setSelection(position);
						}
					}
				});
	}

	/**
	 * 有读通讯录权限就读取，没有先申请
	 */
	private void loadContacts() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_READ_CONTACTS);
			// Stops here; loading continues in onRequestPermissionsResult once the user answers.
			return;
		}
		new LoadContactsTask().execute();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_CONTACTS) {
			// An empty result array, which happens when the request is interrupted, is treated as
			// a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new LoadContactsTask().execute();
			} else {
				// On denial the error layout is shown, so a tap can ask again.
				linear_loading.setVisibility(View.GONE);
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 读取手机联系人（姓名、号码、首字母），按首字母排序
	 */
	private class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<ContactData>> {

		@Override
		protected void onPreExecute() {
			// Hides any earlier error or empty state before a reload, so only the loading view is
			// visible.
			linear_erro.setVisibility(View.GONE);
			linear_noData.setVisibility(View.GONE);
			linear_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<ContactData> doInBackground(Void... params) {
			ArrayList<ContactData> list = new ArrayList<ContactData>();
			Cursor cursor = null;
			try {
				// Some providers reject an unknown sort_key column with IllegalArgumentException;
				// the second query then asks for name and number only, ordered by display name.
				try {
					cursor = query(true);
				} catch (IllegalArgumentException e) {
					// 没有排序字段的系统按姓名排
					cursor = query(false);
				}
				// A null cursor gives an empty list, which later shows the no-contacts message
				// rather than the error.
				if (cursor == null) {
					return list;
				}
				// The column is checked on the cursor itself, because the fallback query has only
				// two columns and index 2 would not exist.
				boolean hasSortKey = cursor.getColumnIndex(SORT_KEY) >= 0;
				while (cursor.moveToNext()) {
					// Column indexes follow the projection in query: 0 name, 1 number, and 2 the
					// sort key when present.
					String name = cursor.getString(0);
					String number = cursor.getString(1);
					// Rows without a number are dropped; a contact with two numbers gives two
					// rows.
					if (MyTextUtils.isNullorEmpty(number)) {
						continue;
					}
					if (MyTextUtils.isNullorEmpty(name)) {
						// A contact with no name is listed and sorted by its number.
						name = number;
					}
					String sortKey = hasSortKey ? cursor.getString(2) : name;
					ContactData data = new ContactData();
					data.setName(name);
					data.setNumber(number);
					data.setIndexname(getIndexName(sortKey));
					list.add(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Sorting happens after all rows are read; the early empty return needs no sort.
			Collections.sort(list, new PinyinComparator_phoneMember());
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<ContactData> result) {
			linear_loading.setVisibility(View.GONE);
			// null means the read failed, while an empty list means there are no contacts; each
			// gets its own layout.
			if (result == null) {
				linear_erro.setVisibility(View.VISIBLE);
				return;
			}
			// The adapter is updated before the size check, so an empty result also clears any
			// rows from an earlier load.
			mAdapter.setDatasource(result);
			if (result.size() == 0) {
				mNoData_text.setText("通讯录里没有联系人");
				linear_noData.setVisibility(View.VISIBLE);
			}
		}
	}

	private Cursor query(boolean withSortKey) {
		String[] projection = withSortKey
				? new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER, SORT_KEY }
				: new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER };
		// Orders by the sort key when it is requested, otherwise by display name, so the cursor
		// and the projection always agree.
		return getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null,
				withSortKey ? SORT_KEY : ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
	}

	/**
	 * 首字母：A到Z，其他都归到"#"
	 */
	private static String getIndexName(String sortKey) {
		if (MyTextUtils.isNullorEmpty(sortKey)) {
			return "#";
		}
		// Whitespace-only keys give "#". Otherwise the first character is upper-cased with the
		// English locale, so "li" gives "L" whatever the device locale.
		String first = sortKey.trim().length() == 0 ? "#"
				: sortKey.trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
		// Only a single A–Z letter is kept. A digit such as in "123", or a Chinese character read
		// as a name in the fallback query, gives "#".
		if (first.matches("[A-Z]")) {
			return first;
		}
		return "#";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iamge:
			finish();
			break;
		default:
			break;
		}
	}

	private class ContactAdapter extends BaseAdapter {

		private ArrayList<ContactData> list = new ArrayList<ContactData>();

		public void setDatasource(ArrayList<ContactData> datasource) {
			// The list is copied into the adapter's own list, so later changes to the caller's
			// list do not affect the rows shown.
			list.clear();
			list.addAll(datasource);
			// 记下每个字母第一条的位置，列表已按首字母排好
			alphaIndexer.clear();
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i).getIndexname();
				// Only the first position per letter is kept, which is correct only because the
				// list arrives sorted with equal letters adjacent.
				if (!alphaIndexer.containsKey(name)) {
					alphaIndexer.put(name, i);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ContactData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused, so every field, including the visibility of the letter header, is
			// set again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(PhoneAddressBook.this).inflate(
						R.layout.phone_list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView.findViewById(R.id.phonenumber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContactData data = list.get(position);
			holder.name.setText(data.getName());
			holder.number.setText(data.getNumber());
			// 每组第一条显示字母
			String currentStr = data.getIndexname();
			// Row 0 is compared with " ", which never equals a letter or "#", so the first row
			// always shows its header.
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getIndexname() : " ";
			// A header is shown only where the letter changes from the row above. For letters [A,
			// A, B], rows 0 and 2 show A and B, and row 1 hides its header.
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
			TextView number;
		}
	}
}
