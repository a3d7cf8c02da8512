package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob chat UI demo's UserDao: the contacts of the logged-in chat user, kept
 * in a local SQLite database, one list per chat user. DemoHelper.getContactList reads them from
 * here.
 */
public class UserDao {

	private static final String DATABASE_NAME = "ease_contacts.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "contacts";
	private static final String COLUMN_OWNER = "owner";
	private static final String COLUMN_USERNAME = "username";
	private static final String COLUMN_NICK = "nick";
	private static final String COLUMN_AVATAR = "avatar";
	private static final String COLUMN_LOGOTYPE = "logotype";
	private static final String COLUMN_MOBILE = "mobile";

	/** One open helper for the application; a new application (a new process) opens its own. */
	private static DbOpenHelper sharedHelper;
	private static Context helperContext;

	private final DbOpenHelper helper;

	public UserDao(Context context) {
		Context appContext = context.getApplicationContext();
		synchronized (UserDao.class) {
			if (sharedHelper == null || helperContext != appContext) {
				sharedHelper = new DbOpenHelper(appContext);
				helperContext = appContext;
			}
			helper = sharedHelper;
		}
	}

	/** Saves the contact for the logged-in chat user, replacing an earlier entry for it. */
	public void saveContact(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_OWNER, EMChatManager.getInstance().getCurrentUser());
		values.put(COLUMN_USERNAME, user.getUsername());
		values.put(COLUMN_NICK, user.getNick());
		values.put(COLUMN_AVATAR, user.getAvatar());
		values.put(COLUMN_LOGOTYPE, user.getLogotype());
		values.put(COLUMN_MOBILE, user.getMobile());
		helper.getWritableDatabase().replace(TABLE_NAME, null, values);
	}

	/** The logged-in chat user's contacts, by user name. */
	public Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, null, COLUMN_OWNER + " = ?",
				new String[] { EMChatManager.getInstance().getCurrentUser() }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)),
						cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR)),
						cursor.getString(cursor.getColumnIndex(COLUMN_NICK)),
						cursor.getString(cursor.getColumnIndex(COLUMN_LOGOTYPE)),
						cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE)));
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_OWNER + " TEXT NOT NULL, "
					+ COLUMN_USERNAME + " TEXT NOT NULL, " + COLUMN_NICK + " TEXT, " + COLUMN_AVATAR + " TEXT, "
					+ COLUMN_LOGOTYPE + " TEXT, " + COLUMN_MOBILE + " TEXT, PRIMARY KEY (" + COLUMN_OWNER + ", "
					+ COLUMN_USERNAME + "))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
