/*
 * Tests the listeners through the shared publisher. Create, update and comment events put content
 * on top of the cached feeds whose labels it matches, and removal and label events empty the
 * affected caches. A share event stores a Share record and adds a share tile. Most tests load a
 * feed first, so its cache is filled before the event arrives.
 */
package com.bravelix.pinboards.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.event.events.content.attachment.AttachmentCreateEvent;
import com.atlassian.confluence.event.events.content.attachment.AttachmentRemoveEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostCreateEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostTrashedEvent;
import com.atlassian.confluence.event.events.content.comment.CommentCreateEvent;
import com.atlassian.confluence.event.events.content.comment.CommentRemoveEvent;
import com.atlassian.confluence.event.events.content.page.PageCreateEvent;
import com.atlassian.confluence.event.events.content.page.PageTrashedEvent;
import com.atlassian.confluence.event.events.content.page.PageUpdateEvent;
import com.atlassian.confluence.event.events.label.LabelAddEvent;
import com.atlassian.confluence.event.events.label.LabelRemoveEvent;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.plugins.sharepage.api.ShareContentEvent;
import com.bravelix.pinboards.PinboardsHost;
import com.bravelix.pinboards.example.PinboardsExample;
import com.bravelix.pinboards.model.PinboardFeed;
import com.bravelix.pinboards.model.Share;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenersTest extends PinboardsHost {

	@Test
	void putsNewAndChangedContentOnTopOfTheFeedsItMatches() throws Exception {
		Page plan = page("Plan", team, 5, "news");
		page("Other", team, 4, "other");
		// Fills both caches first, so the events below must update feeds that are already cached.
		assertEquals(List.of("page Plan"), load(action("news")));
		assertEquals(List.of("page Other"), load(action("other")));

		events.publish(new PageCreateEvent(page("Created", team, 3, "news")));
		// Gives Plan a new modification date before its update event.
		plan.setLastModificationDate(new Date());
		events.publish(new PageUpdateEvent(plan));
		events.publish(new BlogPostCreateEvent(PinboardsExample.save(new BlogPost("Post", team, ""), 2, "news")));
		events.publish(new AttachmentCreateEvent(PinboardsExample.save(new Attachment("f.txt", plan), 1, "news")));
		events.publish(new CommentCreateEvent(PinboardsExample.save(new Comment(plan, null, "<p>Hi</p>"), 0)));
		// Each event inserts on top, so the tiles read in reverse order of publication: comment,
		// attachment, post, Plan, then Created.
		assertEquals(List.of("comment Re: Plan", "attachment f.txt", "blogpost Post", "page Plan", "page Created"),
			load(action("news")));
		// None of the new content has the label other, so that feed is unchanged.
		assertEquals(List.of("page Other"), load(action("other")));
	}

	@Test
	void resetsTheFeedsOfRemovedContent() throws Exception {
		Page page = page("Page", team, 5, "news");
		BlogPost post = PinboardsExample.save(new BlogPost("Post", team, ""), 4, "news");
		Attachment file = PinboardsExample.save(new Attachment("f.txt", page), 3, "news");
		Comment comment = PinboardsExample.save(new Comment(page, null, "<p>Hi</p>"), 2);
		page("Other", team, 1, "other");
		// The feed objects are taken before loading, so their cache sizes can be read after each
		// event.
		PinboardFeed news = action("news").getPinboardFeed();
		PinboardFeed other = action("other").getPinboardFeed();
		// Page, post, attachment and comment.
		assertEquals(4, load(action("news")).size());
		load(action("other"));
		// Each row pairs content with the event that removes it; the comment goes first and the
		// page last.
		Object[][] removals = { { comment, new CommentRemoveEvent(comment) }, { file, new AttachmentRemoveEvent(file) },
			{ post, new BlogPostTrashedEvent(post) }, { page, new PageTrashedEvent(page) } };
		for (Object[] removal : removals) {
			((ContentEntityObject) removal[0]).trash();
			// The content is trashed just before its event, so the reload below cannot find it
			// again.
			events.publish(removal[1]);
			// The news cache is emptied while the other feed keeps its one entry; the reload at
			// the end of each pass fills news again for the next check.
			assertEquals(0, news.getCache().getCacheSize());
			assertEquals(1, other.getCache().getCacheSize());
			assertNotShown(((ContentEntityObject) removal[0]).getTitle());
		}
	}

	protected void assertNotShown(String title) throws Exception {
		for (String tile : load(action("news"))) {
			// Drops the type up to the first space, so "page Page" is compared as Page.
			assertNotEquals(title, tile.substring(tile.indexOf(' ') + 1));
		}
	}

	@Test
	void resetsTheFeedsOfAnAddedOrRemovedLabel() throws Exception {
		Page page = page("Page", team, 1, "news");
		PinboardFeed news = action("news").getPinboardFeed();
		PinboardFeed other = action("other").getPinboardFeed();
		load(action("news"));
		// The page gets the label before the event is published.
		page.getLabels().add(new Label("other"));
		events.publish(new LabelAddEvent(new Label("other"), page));
		// Sizes are news, then other: news keeps its entry and other is empty.
		assertEquals(List.of(1, 0), List.of(news.getCache().getCacheSize(), other.getCache().getCacheSize()));
		assertEquals(List.of("page Page"), load(action("other")));
		page.getLabels().remove(new Label("news"));
		events.publish(new LabelRemoveEvent(new Label("news"), page));
		// Now news is reset, and other holds the page loaded just above.
		assertEquals(List.of(0, 1), List.of(news.getCache().getCacheSize(), other.getCache().getCacheSize()));
		assertEquals(List.of(), load(action("news")));
	}

	@Test
	void recordsAShareAndPutsItOnTop() throws Exception {
		Page page = page("Plan", team, 1, "news");
		assertEquals(List.of("page Plan"), load(action("news")));
		// Marks the start of the window that must contain the share's time for the lookup below.
		long before = System.currentTimeMillis();
		events.publish(new ShareContentEvent("bob", page.getId()));
		List<Share> shares = Share.getSharesByTimestamp(activeObjects, before, System.currentTimeMillis());
		assertEquals(1, shares.size());
		Share share = shares.get(0);
		// The record keeps the content id and the sharer's user key as a string.
		assertEquals(List.of(page.getId(), bob.getKey().getStringValue()), List.of(share.getEntityId(), share.getUserKey()));
		// The same record is found again by content, user and exact time.
		assertEquals(share, Share.getShare(activeObjects, page.getId(), bob, share.getTime().getTime()));
		// The share tile goes above the page.
		assertEquals(List.of("share Plan", "page Plan"), load(action("news")));
	}

}
