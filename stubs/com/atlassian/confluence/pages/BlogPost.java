package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;

/**
 * Stand-in for Confluence's BlogPost.
 */
public class BlogPost extends AbstractPage {

	public BlogPost(String title, Space space, String bodyAsString) {
		super(title, space, bodyAsString);
	}

	@Override
	public String getType() {
		return "blogpost";
	}

}
