/*
 * Orders SearchResult objects by creation date, oldest first by default or newest first when
 * descending is set. Elements that are not SearchResult objects throw ClassCastException inside
 * compare.
 */
package com.bravelix.pinboards.model;

import com.atlassian.confluence.search.v2.SearchResult;

import java.util.Comparator;

public class SearchResultCreateDateSortOrder implements Comparator {

	protected boolean descending;

	public SearchResultCreateDateSortOrder() {
		this(false);
	}

	public SearchResultCreateDateSortOrder(boolean descending) {
		setDescending(descending);
	}

	public int compare(Object o1, Object o2) {
		SearchResult searchResult1 = (SearchResult) o1;
		SearchResult searchResult2 = (SearchResult) o2;
		// Descending swaps the operands. Example: for creation times 10 and 20, the result is
		// negative ascending and positive descending.
		return isDescending() ? searchResult2.getCreationDate().compareTo(
			searchResult1.getCreationDate()) : searchResult1.getCreationDate()
			.compareTo(searchResult2.getCreationDate());
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}

}
