package com.atlassian.confluence.search.v2;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Confluence's SearchResults: one page of results.
 */
public class SearchResults implements Iterable<SearchResult> {

	private final List<SearchResult> all;

	public SearchResults(List<SearchResult> all) {
		this.all = all;
	}

	public List<SearchResult> getAll() {
		return all;
	}

	@Override
	public Iterator<SearchResult> iterator() {
		return all.iterator();
	}

}
