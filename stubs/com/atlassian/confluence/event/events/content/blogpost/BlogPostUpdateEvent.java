package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

/**
 * Stand-in for Confluence's BlogPostUpdateEvent.
 */
public class BlogPostUpdateEvent extends BlogPostEvent {

	public BlogPostUpdateEvent(BlogPost blogPost) {
		super(blogPost);
	}

}
