package com.atlassian.confluence.event.events.content.page;

import com.atlassian.confluence.pages.Page;

/**
 * Stand-in for Confluence's PageTrashedEvent.
 */
public class PageTrashedEvent extends PageEvent {

	public PageTrashedEvent(Page page) {
		super(page);
	}

}
