package com.atlassian.confluence.event.events.like;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.user.User;

/**
 * Stand-in for Confluence's LikeEvent: a user's like of some content, and
 * when.
 */
public abstract class LikeEvent {

	private final ContentEntityObject content;
	private final User originatingUser;
	private final long timestamp;

	protected LikeEvent(ContentEntityObject content, User originatingUser, long timestamp) {
		this.content = content;
		this.originatingUser = originatingUser;
		this.timestamp = timestamp;
	}

	public ContentEntityObject getContent() {
		return content;
	}

	public User getOriginatingUser() {
		return originatingUser;
	}

	public long getTimestamp() {
		return timestamp;
	}

}
