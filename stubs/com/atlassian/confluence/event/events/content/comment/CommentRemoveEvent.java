package com.atlassian.confluence.event.events.content.comment;

import com.atlassian.confluence.pages.Comment;

/**
 * Stand-in for Confluence's CommentRemoveEvent.
 */
public class CommentRemoveEvent extends CommentEvent {

	public CommentRemoveEvent(Comment comment) {
		super(comment);
	}

}
