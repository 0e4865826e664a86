/*
 * Listens for Confluence content events and keeps pinboard feeds in step with them. Create and
 * update events for pages, blog posts, attachments and comments, plus page restores, hand the
 * entity and a PinboardFeed type constant to addToFeeds. Trashed and removed events, and blog post
 * restores, call resetFeedsForEntity instead. Protected helpers hold the logic that each pair of
 * events shares. Label changes reset feeds per label, and likes travel as LikeWrapper values into
 * addToFeeds or removeFromFeeds.
 */
package com.bravelix.pinboards.listeners;

import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.event.events.content.attachment.AttachmentCreateEvent;
import com.atlassian.confluence.event.events.content.attachment.AttachmentEvent;
import com.atlassian.confluence.event.events.content.attachment.AttachmentRemoveEvent;
import com.atlassian.confluence.event.events.content.attachment.AttachmentUpdateEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostCreateEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostRestoreEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostTrashedEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostUpdateEvent;
import com.atlassian.confluence.event.events.content.comment.CommentCreateEvent;
import com.atlassian.confluence.event.events.content.comment.CommentEvent;
import com.atlassian.confluence.event.events.content.comment.CommentRemoveEvent;
import com.atlassian.confluence.event.events.content.comment.CommentUpdateEvent;
import com.atlassian.confluence.event.events.content.page.PageCreateEvent;
import com.atlassian.confluence.event.events.content.page.PageEvent;
import com.atlassian.confluence.event.events.content.page.PageRestoreEvent;
import com.atlassian.confluence.event.events.content.page.PageTrashedEvent;
import com.atlassian.confluence.event.events.content.page.PageUpdateEvent;
import com.atlassian.confluence.event.events.label.LabelAddEvent;
import com.atlassian.confluence.event.events.label.LabelRemoveEvent;
import com.atlassian.confluence.event.events.like.LikeCreatedEvent;
import com.atlassian.confluence.event.events.like.LikeRemovedEvent;
import com.atlassian.confluence.labels.Labelable;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.listeners.BravelixEventListener;
import com.bravelix.pinboards.model.LikeWrapper;
import com.bravelix.pinboards.model.Pinboard;
import com.bravelix.pinboards.model.PinboardFeed;

import jakarta.inject.Inject;
import jakarta.inject.Named;

@Named
public class EngagementListener extends BravelixEventListener {
	@Inject
	public EngagementListener(EventPublisher eventPublisher) {
		super(eventPublisher);
	}

	/**
	 * Shared by the attachment create and update handlers. Every attachment carried by the event
	 * is checked on its own, and one for which Confluence.getPage returns null is skipped. Only
	 * attachments that resolve to a container reach the feeds, tagged with ATTACHMENT_TYPE.
	 */
	protected void attachmentChanged(AttachmentEvent event) {
		for (Attachment attachment : event.getAttachments()) {
			if (Confluence.getPage(attachment) != null) {
				PinboardFeed.addToFeeds(attachment, PinboardFeed.ATTACHMENT_TYPE);
			}
		}
	}

	@EventListener
	public void attachmentCreateEvent(AttachmentCreateEvent event) {
		attachmentChanged(event);
	}

	/**
	 * Applies the same null-container filter as attachmentChanged but resets feeds for each
	 * attachment, so an attachment with no resolvable page is ignored on both the add and the
	 * removal path.
	 */
	@EventListener
	public void attachmentRemoveEvent(AttachmentRemoveEvent event) {
		for (Attachment attachment : event.getAttachments()) {
			if (Confluence.getPage(attachment) != null) {
				PinboardFeed.resetFeedsForEntity(attachment, PinboardFeed.ATTACHMENT_TYPE);
			}
		}
	}

	@EventListener
	public void attachmentUpdateEvent(AttachmentUpdateEvent event) {
		attachmentChanged(event);
	}

	/**
	 * Shared by the blog post create and update handlers; unlike attachments and comments, there
	 * is no container check before the entity is passed on with BLOGPOST_TYPE.
	 */
	protected void blogPostChanged(BlogPostEvent event) {
		PinboardFeed.addToFeeds(event.getBlogPost(), PinboardFeed.BLOGPOST_TYPE);
	}

	@EventListener
	public void blogPostCreateEvent(BlogPostCreateEvent event) {
		blogPostChanged(event);
	}

	@EventListener
	public void blogPostRestoreEvent(BlogPostRestoreEvent event) {
		blogPostTrashed(event);
	}

	/**
	 * Reached from both the trashed handler and the restore handler, so either event resets feeds
	 * for the blog post rather than adding it.
	 */
	protected void blogPostTrashed(BlogPostEvent event) {
		PinboardFeed.resetFeedsForEntity(event.getBlogPost(), PinboardFeed.BLOGPOST_TYPE);
	}

	@EventListener
	public void blogPostTrashedEvent(BlogPostTrashedEvent event) {
		blogPostTrashed(event);
	}

	@EventListener
	public void blogPostUpdateEvent(BlogPostUpdateEvent event) {
		blogPostChanged(event);
	}

	/**
	 * The comment's container is resolved first and passed to addToFeeds alongside the comment.
	 * The instanceof test also rejects a null container, so a comment whose container cannot be
	 * resolved, or is not an AbstractPage, never reaches the feeds.
	 */
	protected void commentChanged(CommentEvent event) {
		Comment comment = event.getComment();
		ContentEntityObject ceo = Confluence.getPage(comment);
		if (ceo instanceof AbstractPage) {
			PinboardFeed.addToFeeds(comment, ceo, PinboardFeed.SOCIAL_ACTIVITY_TYPE);
		}
	}

	@EventListener
	public void commentCreateEvent(CommentCreateEvent event) {
		commentChanged(event);
	}

	/**
	 * Uses the same AbstractPage container check as commentChanged, but the reset call receives
	 * only the comment, not its container.
	 */
	@EventListener
	public void commentRemoveEvent(CommentRemoveEvent event) {
		Comment comment = event.getComment();
		ContentEntityObject ceo = Confluence.getPage(comment);
		if (ceo instanceof AbstractPage) {
			PinboardFeed.resetFeedsForEntity(comment, PinboardFeed.SOCIAL_ACTIVITY_TYPE);
		}
	}

	@EventListener
	public void commentUpdateEvent(CommentUpdateEvent event) {
		commentChanged(event);
	}

	/**
	 * Feeds are reset for the label itself, not for the labelled entity, and only when the
	 * labelled object is an AbstractLabelableEntityObject; other Labelable kinds cause no feed
	 * change.
	 */
	@EventListener
	public void labelAddEvent(LabelAddEvent event) {
		Labelable labeled = event.getLabelled();
		if (labeled instanceof AbstractLabelableEntityObject) {
			PinboardFeed.resetFeedsForLabel(event.getLabel());
		}
	}

	/**
	 * Mirrors labelAddEvent: removal resets feeds for the label too, rather than taking entries
	 * out of them.
	 */
	@EventListener
	public void labelRemoveEvent(LabelRemoveEvent event) {
		Labelable labeled = event.getLabelled();
		if (labeled instanceof AbstractLabelableEntityObject) {
			PinboardFeed.resetFeedsForLabel(event.getLabel());
		}
	}

	/**
	 * The liked content is reduced to its handle string from Pinboard.getHandleStringFor and
	 * wrapped with the liking user and the event timestamp.
	 */
	@EventListener
	public void likeCreatedEvent(LikeCreatedEvent event) {
		LikeWrapper likeWrapper = new LikeWrapper(Pinboard.getHandleStringFor(event.getContent()),
				event.getOriginatingUser(), event.getTimestamp());
		PinboardFeed.addToFeeds(likeWrapper);
	}

	/**
	 * Builds a fresh LikeWrapper from the removal event's own content, user and timestamp, not
	 * from any object kept from the matching create event.
	 */
	@EventListener
	public void likeRemovedEvent(LikeRemovedEvent event) {
		LikeWrapper likeWrapper = new LikeWrapper(Pinboard.getHandleStringFor(event.getContent()),
				event.getOriginatingUser(), event.getTimestamp());
		PinboardFeed.removeFromFeeds(likeWrapper);
	}

	/**
	 * Shared by the page create, restore and update handlers, each of which passes the page on
	 * with PAGE_TYPE.
	 */
	protected void pageChanged(PageEvent event) {
		PinboardFeed.addToFeeds(event.getPage(), PinboardFeed.PAGE_TYPE);
	}

	@EventListener
	public void pageCreateEvent(PageCreateEvent event) {
		pageChanged(event);
	}

	@EventListener
	public void pageRestoreEvent(PageRestoreEvent event) {
		pageChanged(event);
	}

	@EventListener
	public void pageTrashedEvent(PageTrashedEvent event) {
		PinboardFeed.resetFeedsForEntity(event.getPage(), PinboardFeed.PAGE_TYPE);
	}

	@EventListener
	public void pageUpdateEvent(PageUpdateEvent event) {
		pageChanged(event);
	}
}
