package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

/**
 * Stand-in for Confluence's BlogPostEvent: an event about a BlogPost.
 */
public abstract class BlogPostEvent {

	private final BlogPost blogPost;

	protected BlogPostEvent(BlogPost blogPost) {
		this.blogPost = blogPost;
	}

	public BlogPost getBlogPost() {
		return blogPost;
	}

}
