package com.atlassian.confluence.core;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Confluence's ContentEntityManager: the content kept in memory
 * by id. Ids are unique for the life of the process.
 */
public class ContentEntityManager {

	private static long lastId;

	private final Map<Long, ContentEntityObject> contents = new TreeMap<>();

	public ContentEntityObject getById(long id) {
		return contents.get(id);
	}

	/** Saves the content as the current user, giving new content its id. */
	public void saveContentEntity(ContentEntityObject content) {
		if (content.getId() == 0) {
			synchronized (ContentEntityManager.class) {
				content.setId(++lastId);
			}
		}
		content.setLastModifier(AuthenticatedUserThreadLocal.get());
		contents.put(content.getId(), content);
	}

	public Collection<ContentEntityObject> getAll() {
		return contents.values();
	}

}
