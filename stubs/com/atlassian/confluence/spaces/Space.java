package com.atlassian.confluence.spaces;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Confluence's Space: a key and the space's categories. As in
 * Confluence, a personal space's key starts with "~".
 */
public class Space {

	private final String key;
	private final List<String> categories;

	public Space(String key, String... categories) {
		this.key = key;
		this.categories = Arrays.asList(categories);
	}

	public String getKey() {
		return key;
	}

	public boolean isGlobal() {
		return !key.startsWith("~");
	}

	public List<String> getCategories() {
		return categories;
	}

}
