package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;

/**
 * Stand-in for Confluence's Attachment: a file attached to some content.
 */
public class Attachment extends ContentEntityObject {

	private final ContentEntityObject container;

	public Attachment(String fileName, ContentEntityObject container) {
		super(fileName, "");
		this.container = container;
		container.getAttachments().add(this);
	}

	public String getFileName() {
		return getTitle();
	}

	public ContentEntityObject getContainer() {
		return container;
	}

	public String getDownloadPath() {
		// Confluence's download path URL-encodes the file name and adds version query parameters;
		// this stub does neither.
		return "/download/attachments/" + container.getId() + "/" + getFileName();
	}

	@Override
	public String getType() {
		return "attachment";
	}

}
