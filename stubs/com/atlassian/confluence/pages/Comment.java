package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;

/**
 * Stand-in for Confluence's Comment: a comment on some content, perhaps in
 * reply to another comment.
 */
public class Comment extends ContentEntityObject {

	private final ContentEntityObject container;
	private final Comment parent;

	public Comment(ContentEntityObject container, Comment parent, String bodyAsString) {
		super("Re: " + container.getTitle(), bodyAsString);
		this.container = container;
		this.parent = parent;
	}

	public ContentEntityObject getContainer() {
		return container;
	}

	public Comment getParent() {
		return parent;
	}

	@Override
	public String getType() {
		return "comment";
	}

}
