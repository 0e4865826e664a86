package com.atlassian.confluence.event.events.like;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.user.User;

/**
 * Stand-in for Confluence's LikeCreatedEvent.
 */
public class LikeCreatedEvent extends LikeEvent {

	public LikeCreatedEvent(ContentEntityObject content, User originatingUser, long timestamp) {
		super(content, originatingUser, timestamp);
	}

}
