package com.atlassian.confluence.core;

import com.atlassian.confluence.pages.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Confluence's ContentEntityObject: titled content in storage
 * format, with its attachments, that can be trashed.
 */
public abstract class ContentEntityObject extends AbstractLabelableEntityObject {

	private String title;
	private String bodyAsString;
	private boolean deleted;
	private final List<Attachment> attachments = new ArrayList<>();

	protected ContentEntityObject(String title, String bodyAsString) {
		this.title = title;
		this.bodyAsString = bodyAsString;
	}

	/** The content's type as Confluence names it: page, blogpost, comment or attachment. */
	public abstract String getType();

	public String getTitle() {
		return title;
	}

	public String getBodyAsString() {
		return bodyAsString;
	}

	public void setBodyAsString(String bodyAsString) {
		this.bodyAsString = bodyAsString;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void trash() {
		deleted = true;
	}

}
