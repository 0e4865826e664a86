package com.atlassian.confluence.search.v2;

/**
 * Stand-in for Confluence's SearchFieldMappings: the names of the index's
 * fields.
 */
public enum SearchFieldMappings {
	HANDLE, CONTENT_VERSION, SPACE_KEY, SPACE_NAME, TITLE, CONTENT_URL_PATH, TYPE,
	LAST_MODIFICATION_DATE, LAST_MODIFIER, CREATION_DATE, CREATOR;

	public String getName() {
		return name().toLowerCase();
	}
}
