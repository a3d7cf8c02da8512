/*
 * Writes server-supplied service numbers into the phone's contacts. Each entry is trimmed and
 * checked against numbers already added in this call and against the contacts store. Only then
 * does it get a raw contact with a name row and a work-phone row. If one insert fails, the
 * exception ends the loop, and the contacts written before it remain.
 */
package com.cyvenor.teacher.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.cyvenor.teacher.model.PhoneMobileData;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：把服务器下发的学校服务号码写入手机联系人
 */
public class PhoneUtil {

	/**
	 * 把号码写入通讯录：每条数据存为一个联系人（名字、工作电话），通讯录里已有的号码跳过。
	 * 需要 WRITE_CONTACTS / READ_CONTACTS 权限。
	 *
	 * @param context 上下文
	 * @param mobiles 名字和号码列表
	 * @throws Exception 写入通讯录失败
	 */
	public static void testAddContacts(Context context, List<PhoneMobileData> mobiles) throws Exception {
		if (context == null || mobiles == null || mobiles.isEmpty()) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		// Numbers inserted during this call are remembered, so a duplicate later in the same list
		// is skipped without another query.
		List<String> added = new ArrayList<String>();
		for (PhoneMobileData data : mobiles) {
			if (data == null || MyTextUtils.isNullorEmpty(data.getMobile())) {
				continue;
			}
			String number = data.getMobile().trim();
			// hasNumber matches the stored number text exactly as given, after the trim above.
			if (added.contains(number) || hasNumber(resolver, number)) {
				continue;
			}
			// A missing name falls back to the number, so the contact still has a display name.
			String name = MyTextUtils.isNullorEmpty(data.getName()) ? number : data.getName().trim();
			addContact(resolver, name, number);
			added.add(number);
		}
	}

	/**
	 * 新建一个联系人：RawContacts 一行，Data 里名字、号码各一行
	 */
	private static void addContact(ContentResolver resolver, String name, String number) throws Exception {
		ContentValues values = new ContentValues();
		// The empty values create a raw contact row whose id links the two data rows below.
		Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
		// This throw stops the whole loop in testAddContacts.
		if (rawContactUri == null) {
			throw new Exception("无法写入通讯录");
		}
		long rawContactId = ContentUris.parseId(rawContactUri);

		// The same ContentValues is cleared and reused, so no column from the previous row carries
		// over.
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		values.put(Phone.TYPE, Phone.TYPE_WORK);
		resolver.insert(Data.CONTENT_URI, values);
	}

	/**
	 * 通讯录里是否已有这个号码
	 */
	private static boolean hasNumber(ContentResolver resolver, String number) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone._ID },
					Phone.NUMBER + "=?", new String[] { number }, null);
			// A null cursor counts as not found, so the number will be added.
			return cursor != null && cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
