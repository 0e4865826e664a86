/*
 * Holds one engagement action as a content handle string, a username and a creation time, and
 * turns the handle and username back into live Confluence objects when asked.
 */
package com.bravelix.pinboards.model;

import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.confluence.Confluence;

import java.util.Date;

/**
 * Base class for engagement activity wrappers such as LikeWrapper.
 */
public abstract class EngagementActivityWrapper {

	protected Date creationDate;
	protected final String handleString;
	protected String username;
	protected ConfluenceUser user;

	public EngagementActivityWrapper(String handleString, String username,
			long timestamp) {
		this.username = username;
		this.creationDate = new Date(timestamp);
		this.handleString = handleString;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public String getHandleString() {
		return handleString;
	}

	/**
	 * The entity is looked up again from the handle on every call, and the cast expects the handle
	 * to name labelable content.
	 */
	public AbstractLabelableEntityObject getSubject() {
		return (AbstractLabelableEntityObject) Confluence.getEntityFor(this
				.getHandleString());
	}

	public ConfluenceUser getUser() {
		// The user is fetched once and then kept; a null result is not stored, so the lookup runs
		// again on the next call.
		if (user == null) {
			this.user = Confluence.getConfluenceUser(this.getUsername());
		}
		return user;
	}

	public String getUsername() {
		return username;
	}

}
