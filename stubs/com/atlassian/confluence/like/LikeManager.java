package com.atlassian.confluence.like;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.event.events.like.LikeCreatedEvent;
import com.atlassian.confluence.event.events.like.LikeRemovedEvent;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Confluence's LikeManager: likes kept in memory per content and
 * user; like and unlike publish their events, as Confluence does.
 */
public class LikeManager {

	private final EventPublisher eventPublisher;
	private final List<Like> likes = new ArrayList<>();

	public LikeManager(EventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
	}

	/**
	 * Confluence's LikeManager is an interface the host supplies; this stub is a class over an
	 * in-memory list, so likes last only as long as this object.
	 */
	public synchronized void addLike(ContentEntityObject content, User user) {
		if (!hasLike(content, user)) {
			Like like = new Like(content.getId(), user.getName(), new Date());
			likes.add(like);
			eventPublisher.publish(new LikeCreatedEvent(content, user, like.getCreatedDate().getTime()));
		}
	}

	public synchronized void removeLike(ContentEntityObject content, User user) {
		if (likes.removeIf(like -> isLike(like, content, user))) {
			eventPublisher.publish(new LikeRemovedEvent(content, user, new Date().getTime()));
		}
	}

	public synchronized boolean hasLike(ContentEntityObject content, User user) {
		return likes.stream().anyMatch(like -> isLike(like, content, user));
	}

	public synchronized Map<Long, List<Like>> getLikes(Collection<? extends ContentEntityObject> contents) {
		Map<Long, List<Like>> likesById = new HashMap<>();
		for (ContentEntityObject content : contents) {
			for (Like like : likes) {
				if (like.getContentId() == content.getId()) {
					likesById.computeIfAbsent(content.getId(), id -> new ArrayList<>()).add(like);
				}
			}
		}
		return likesById;
	}

	private boolean isLike(Like like, ContentEntityObject content, User user) {
		return like.getContentId() == content.getId() && user != null
				&& like.getUsername().equals(user.getName());
	}

}
