package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;
import com.atlassian.user.User;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Confluence's ConfluenceUser: a name and a key that is not the
 * name, as in Confluence.
 */
public class ConfluenceUser implements User {

	private final String name;
	private final UserKey key;

	public ConfluenceUser(String name) {
		this.name = name;
		this.key = new UserKey(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
	}

	@Override
	public String getName() {
		return name;
	}

	public UserKey getKey() {
		return key;
	}

}
