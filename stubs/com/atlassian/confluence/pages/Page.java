package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;

/**
 * Stand-in for Confluence's Page.
 */
public class Page extends AbstractPage {

	public Page(String title, Space space, String bodyAsString) {
		super(title, space, bodyAsString);
	}

	@Override
	public String getType() {
		return "page";
	}

}
