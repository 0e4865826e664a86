package com.atlassian.confluence.event.events.content.comment;

import com.atlassian.confluence.pages.Comment;

/**
 * Stand-in for Confluence's CommentEvent: an event about a Comment.
 */
public abstract class CommentEvent {

	private final Comment comment;

	protected CommentEvent(Comment comment) {
		this.comment = comment;
	}

	public Comment getComment() {
		return comment;
	}

}
