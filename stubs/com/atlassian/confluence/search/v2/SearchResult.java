package com.atlassian.confluence.search.v2;

import com.atlassian.bonnie.Handle;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.persistence.hibernate.HibernateHandle;

import java.util.Date;

/**
 * Stand-in for Confluence's SearchResult: the handle and dates of a piece of
 * content that a search found.
 */
public class SearchResult {

	private final ContentEntityObject content;

	public SearchResult(ContentEntityObject content) {
		this.content = content;
	}

	public Handle getHandle() {
		return new HibernateHandle(content.getClass().getName(), content.getId());
	}

	public Date getCreationDate() {
		return content.getCreationDate();
	}

	public Date getLastModificationDate() {
		return content.getLastModificationDate();
	}

}
