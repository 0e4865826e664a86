/*
 * Slices like Confluence's SearchManager, but searches differently: it scans every object the
 * content entity manager holds, not a search index.
 */
package com.atlassian.confluence.search.v2;

import com.atlassian.confluence.core.ContentEntityManager;
import com.atlassian.confluence.core.ContentEntityObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Confluence's SearchManager: searches the content that is not
 * trashed, sorts what matches and returns one page of it.
 */
public class SearchManager {

	private final ContentEntityManager contentEntityManager;

	public SearchManager(ContentEntityManager contentEntityManager) {
		this.contentEntityManager = contentEntityManager;
	}

	public SearchResults search(SearchQuery query, Comparator<SearchResult> sort, int startOffset, int limit) {
		List<SearchResult> results = new ArrayList<>();
		for (ContentEntityObject content : contentEntityManager.getAll()) {
			if (!content.isDeleted() && query.matches(content)) {
				results.add(new SearchResult(content));
			}
		}
		results.sort(sort);
		int start = Math.min(startOffset, results.size());
		return new SearchResults(results.subList(start, (int) Math.min((long) start + limit, results.size())));
	}

}
