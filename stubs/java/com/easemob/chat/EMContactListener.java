package com.easemob.chat;

import java.util.List;

/**
 * Stand-in for the Easemob chat SDK's EMContactListener: told when users become contacts of the
 * logged-in user.
 */
public interface EMContactListener {

	/**
	 * Only onContactAdded is declared here; the SDK's listener also has callbacks for deleted
	 * contacts, invitations, and accepted or refused requests.
	 */
	void onContactAdded(List<String> usernameList);
}
