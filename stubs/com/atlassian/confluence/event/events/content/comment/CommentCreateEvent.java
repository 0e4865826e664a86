package com.atlassian.confluence.event.events.content.comment;

import com.atlassian.confluence.pages.Comment;

/**
 * Stand-in for Confluence's CommentCreateEvent.
 */
public class CommentCreateEvent extends CommentEvent {

	public CommentCreateEvent(Comment comment) {
		super(comment);
	}

}
