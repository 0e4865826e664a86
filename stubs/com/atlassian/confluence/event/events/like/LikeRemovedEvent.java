package com.atlassian.confluence.event.events.like;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.user.User;

/**
 * Stand-in for Confluence's LikeRemovedEvent.
 */
public class LikeRemovedEvent extends LikeEvent {

	public LikeRemovedEvent(ContentEntityObject content, User originatingUser, long timestamp) {
		super(content, originatingUser, timestamp);
	}

}
