package com.atlassian.confluence.like;

import java.util.Date;

/**
 * Stand-in for Confluence's Like: who liked which content, and when.
 */
public class Like {

	private final long contentId;
	private final String username;
	private final Date createdDate;

	public Like(long contentId, String username, Date createdDate) {
		this.contentId = contentId;
		this.username = username;
		this.createdDate = createdDate;
	}

	public long getContentId() {
		return contentId;
	}

	public String getUsername() {
		return username;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

}
