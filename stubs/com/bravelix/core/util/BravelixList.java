package com.bravelix.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Replacement of the maker's core library: a list that joins and knows its
 * last element.
 */
public class BravelixList<T> extends ArrayList<T> {

	public BravelixList() {
		super();
	}

	public BravelixList(Collection<? extends T> elements) {
		super(elements);
	}

	/**
	 * The last element, or null when the list is empty.
	 */
	public T last() {
		return isEmpty() ? null : get(size() - 1);
	}

	public String join(String delimiter) {
		return stream().map(String::valueOf).collect(Collectors.joining(delimiter));
	}

}
