package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

/**
 * Stand-in for Confluence's BlogPostTrashedEvent.
 */
public class BlogPostTrashedEvent extends BlogPostEvent {

	public BlogPostTrashedEvent(BlogPost blogPost) {
		super(blogPost);
	}

}
