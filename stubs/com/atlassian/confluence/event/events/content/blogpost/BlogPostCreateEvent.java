package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

/**
 * Stand-in for Confluence's BlogPostCreateEvent.
 */
public class BlogPostCreateEvent extends BlogPostEvent {

	public BlogPostCreateEvent(BlogPost blogPost) {
		super(blogPost);
	}

}
