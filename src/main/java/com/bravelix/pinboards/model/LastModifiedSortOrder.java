package com.bravelix.pinboards.model;

import com.atlassian.confluence.core.ConfluenceEntityObject;

import java.util.Comparator;
import java.util.Date;

/**
 * A Comparator that orders likes, shares and ConfluenceEntityObject objects
 * by date: the creation date of a like, the time of a share, or the last
 * modification date of an entity object. This comparator sorts in descending
 * or ascending order depending on the value of the descending variable.
 */
public class LastModifiedSortOrder implements Comparator {

	protected boolean descending;

	/**
	 * The default order is ascending.
	 */
	public LastModifiedSortOrder() {
		this(false);
	}

	public LastModifiedSortOrder(boolean descending) {
		this.setDescending(descending);
	}

	@Override
	public int compare(Object o1, Object o2) {
		Date modified1 = dateToCompare(o1);
		Date modified2 = dateToCompare(o2);
		// Date.compareTo throws on a null argument, so every compared object must have a date.
		return this.isDescending() ? modified2.compareTo(modified1) : modified1
				.compareTo(modified2);
	}

	protected Date dateToCompare(Object o) {
		if (o instanceof LikeWrapper) {
			return ((LikeWrapper) o).getCreationDate();
		} else if (o instanceof Share) {
			return ((Share) o).getTime();
		} else {
			return ((ConfluenceEntityObject) o).getLastModificationDate();
		}
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}

}
