package com.atlassian.confluence.security;

import com.atlassian.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Confluence's PermissionManager: every permission is granted
 * but those refused to a user on an object.
 */
public class PermissionManager {

	private final List<List<Object>> refused = new ArrayList<>();

	/**
	 * Grants all but refused triples; Confluence checks actual grants.
	 */
	public boolean hasPermission(User user, Permission permission, Object target) {
		return !refused.contains(Arrays.asList(user, permission, target));
	}

	public void refusePermission(User user, Permission permission, Object target) {
		refused.add(Arrays.asList(user, permission, target));
	}

}
