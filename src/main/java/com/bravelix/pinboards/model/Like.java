/*
 * Holds one user's like of a Confluence entity, identified by its handle string, together with the
 * time of the like. The liked entity is resolved from the handle on every call, while the
 * ConfluenceUser is looked up by username once and then kept.
 */
package com.bravelix.pinboards.model;

import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.user.User;
import com.bravelix.core.confluence.Confluence;

import java.util.Date;

public class Like {
	protected final String handleString;
	protected String username;
	protected Date creationDate;
	protected ConfluenceUser user;

	public Like(String handleString, User user, long timestamp) {
		this.username = user.getName();
		// The timestamp is taken as epoch milliseconds, which is what java.util.Date expects.
		this.creationDate = new Date(timestamp);
		this.handleString = handleString;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public String getHandleString() {
		return handleString;
	}

	public AbstractLabelableEntityObject getLikedObject() {
		return (AbstractLabelableEntityObject) Confluence.getEntityFor(getHandleString());
	}

	public String getTitle() {
		return getUsername() + " liked " + getHandleString() + " on " + getCreationDate();
	}

	public ConfluenceUser getUser() {
		// The constructor keeps only the name, so the first call does the lookup and later calls
		// reuse it.
		if (user == null) {
			user = Confluence.getConfluenceUser(getUsername());
		}
		return user;
	}

	public String getUsername() {
		return username;
	}
}
