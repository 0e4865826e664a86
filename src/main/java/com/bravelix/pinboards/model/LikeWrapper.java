/*
 * Engagement record for a Confluence like, built either from a handle string, user and time given
 * directly or from a Like, whose content id is resolved to an entity and then turned into a handle
 * string.
 */
package com.bravelix.pinboards.model;

import com.atlassian.confluence.like.Like;
import com.atlassian.user.User;
import com.bravelix.core.confluence.Confluence;

/**
 * Wrapper class for a Confluence Like.
 */
public class LikeWrapper extends EngagementActivityWrapper {
	public LikeWrapper(String handleString, String username, long timestamp) {
		super(handleString, username, timestamp);
	}

	public LikeWrapper(String handleString, User user, long timestamp) {
		super(handleString, user.getName(), timestamp);
	}

	public LikeWrapper(Like like) {
		this(Pinboard.getHandleStringFor(Confluence.getContentEntity(like
				.getContentId())), like.getUsername(), like.getCreatedDate()
				.getTime());
	}

}
