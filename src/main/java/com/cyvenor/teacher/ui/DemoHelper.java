/*
 * Single shared helper around the Easemob chat SDK, reached through getInstance(). init() must run
 * first, because every other method uses the application context it stores. The chat user name is
 * kept in private SharedPreferences: setCurrentUserName writes it at login and logout removes it.
 * If the name is still there at the next start, init logs the same user in again. A successful
 * login registers the contact listener, which copies new contacts into UserDao. getContactList
 * reads them back from there. UserProfileManager builds the user's own profile from the values
 * UnitUtils returns.
 */
package com.cyvenor.teacher.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvenor.teacher.utils.UnitUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.EaseUser;

import java.util.List;
import java.util.Map;

/**
 * The app's bridge to the Easemob chat SDK: set up once by MasterApplication, told the chat user
 * after each login, keeps the chat contacts in UserDao and logs the chat user out.
 */
public class DemoHelper {

	/**
	 * Preference file and key that hold the chat user name between starts.
	 */
	private static final String PREFS_NAME = "easemob_helper";
	private static final String PREF_USERNAME = "username";

	private static DemoHelper instance;

	private Context appContext;
	private UserProfileManager userProfileManager;

	private DemoHelper() {
	}

	/**
	 * Synchronized lazy creation, so two threads calling it at once still get one instance.
	 */
	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * Called once from MasterApplication.onCreate, before any other call. When the app starts
	 * again after a login that was not logged out (the app then goes straight to its main
	 * screen), the chat user is logged in again with the password stored at that login, as the
	 * chat SDK's automatic login does.
	 */
	public void init(Context context) {
		// Keeps the application context, not the caller's, so the singleton never holds an
		// activity alive.
		appContext = context.getApplicationContext();
		userProfileManager = new UserProfileManager();
		String username = preferences().getString(PREF_USERNAME, null);
		// Only logs in again when a name is stored and the SDK reports no current user, which
		// avoids a second login over a live session.
		if (username != null && EMChatManager.getInstance().getCurrentUser().length() == 0) {
			EMChatManager.getInstance().login(username, UnitUtils.getLoginPass(appContext), new EMCallBack() {
				@Override
				public void onSuccess() {
					// The contact listener is registered only after the login succeeds. On error
					// nothing is retried, so this start stays without a chat login.
					registerGroupAndContactListener();
				}

				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	/** Remembers the chat user name of the user who just logged in, for the next start. */
	public void setCurrentUserName(String username) {
		// commit writes synchronously, so the name is on disk before the next screen can read it.
		preferences().edit().putString(PREF_USERNAME, username).commit();
	}

	private SharedPreferences preferences() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Listens for new chat contacts of the logged-in user and keeps them in the local contact
	 * list (a contact already there keeps its details). The app has no group chats, so there is
	 * no group listener.
	 */
	public void registerGroupAndContactListener() {
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactAdded(List<String> usernameList) {
				// Each call opens its own UserDao and reads the stored list once. A name that is
				// already present is skipped, so its details are not overwritten.
				UserDao userDao = new UserDao(appContext);
				Map<String, EaseUser> contacts = userDao.getContactList();
				for (String username : usernameList) {
					if (!contacts.containsKey(username)) {
						userDao.saveContact(new EaseUser(username));
					}
				}
			}
		});
	}

	/** The logged-in chat user's contacts, by chat user name (the app's user id). */
	public Map<String, EaseUser> getContactList() {
		// Reads from the database on every call; callers that need the list repeatedly should keep
		// the returned map.
		return new UserDao(appContext).getContactList();
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * Logs the chat user out of the chat SDK; callback is told when done.
	 *
	 * @param unbindDeviceToken whether the device stops receiving the user's push messages
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// Wraps the caller's callback so the stored name is removed before the caller hears of
		// success. If logout fails, the name stays, and the next start logs in again.
		EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Without this removal, init would log the user back in at the next start.
				preferences().edit().remove(PREF_USERNAME).commit();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}
		});
	}

	/**
	 * The logged-in chat user's own profile (nick, avatar, mobile), taken from the profile the
	 * app stored at login.
	 */
	public class UserProfileManager {

		private EaseUser currentUserInfo;

		/** Reads the logged-in user's profile into getCurrentUserInfo(). */
		public void asyncGetCurrentUserInfo() {
			// The profile is built outside the lock, and only the assignment is synchronized, so a
			// reader waits no longer than one field write.
			EaseUser user = new EaseUser(EMChatManager.getInstance().getCurrentUser(),
					UnitUtils.getUserLogo(appContext), UnitUtils.getUserName(appContext),
					UnitUtils.getUserLogoType(appContext), UnitUtils.getUserMobile(appContext));
			synchronized (this) {
				currentUserInfo = user;
			}
		}

		/** The profile read by the last asyncGetCurrentUserInfo(), or null before it. */
		public synchronized EaseUser getCurrentUserInfo() {
			return currentUserInfo;
		}
	}
}
