package com.atlassian.confluence.search.v2;

import com.atlassian.confluence.core.ContentEntityObject;

/**
 * Stand-in for Confluence's SearchQuery: here a test of each piece of content
 * that the search looks at.
 */
public interface SearchQuery {

	boolean matches(ContentEntityObject content);

}
