package com.atlassian.confluence.core;

import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.core.bean.EntityObject;

/**
 * Stand-in for Confluence's ConfluenceEntityObject: an entity that knows who
 * last modified it.
 */
public class ConfluenceEntityObject extends EntityObject {

	private ConfluenceUser lastModifier;

	public ConfluenceUser getLastModifier() {
		return lastModifier;
	}

	public void setLastModifier(ConfluenceUser lastModifier) {
		this.lastModifier = lastModifier;
	}

}
