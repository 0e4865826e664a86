/*
 * Orders SearchResult objects by last modification date, ascending by default and descending when
 * the flag is set. Elements of other types throw ClassCastException, and the flag can be changed
 * later through setDescending.
 */
package com.bravelix.pinboards.model;

import com.atlassian.confluence.search.v2.SearchResult;

import java.util.Comparator;
import java.util.Date;

public class SearchResultLastModifiedSortOrder implements Comparator {

	protected boolean descending;

	public SearchResultLastModifiedSortOrder() {
		this(false);
	}

	public SearchResultLastModifiedSortOrder(boolean descending) {
		setDescending(descending);
	}

	public int compare(Object o1, Object o2) {
		SearchResult searchResult1 = (SearchResult) o1;
		SearchResult searchResult2 = (SearchResult) o2;
		Date modified1 = searchResult1.getLastModificationDate();
		Date modified2 = searchResult2.getLastModificationDate();
		// Example: modification times 10 and 20 compare negative ascending and positive
		// descending; equal times give zero either way.
		return isDescending() ? modified2.compareTo(modified1) : modified1
			.compareTo(modified2);
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}

}
