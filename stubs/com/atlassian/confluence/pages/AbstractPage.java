package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.spaces.Space;

/**
 * Stand-in for Confluence's AbstractPage: content that lives in a space and
 * has versions.
 */
public abstract class AbstractPage extends ContentEntityObject {

	private final Space space;
	/**
	 * Always 1 here; Confluence's version rises with each saved edit.
	 */
	private final int version = 1;

	protected AbstractPage(String title, Space space, String bodyAsString) {
		super(title, bodyAsString);
		this.space = space;
	}

	public Space getSpace() {
		return space;
	}

	public int getVersion() {
		return version;
	}

}
