package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Confluence's UserAccessor: the users kept in memory, found by
 * name or by key.
 */
public class UserAccessor {

	private final Map<String, ConfluenceUser> users = new HashMap<>();

	public ConfluenceUser getUserByName(String name) {
		// Case-sensitive here; Confluence matches user names ignoring case.
		return users.get(name);
	}

	public ConfluenceUser getUserByKey(UserKey key) {
		for (ConfluenceUser user : users.values()) {
			if (user.getKey().equals(key)) {
				return user;
			}
		}
		return null;
	}

	public void saveUser(ConfluenceUser user) {
		users.put(user.getName(), user);
	}

}
