/*
 * Tests the load-pinboard action through its settings and its Velocity view. Each test seeds
 * content through PinboardsHost with minutesAgo values that fix the expected newest-first order,
 * then loads a batch and checks the tiles, the markup or the error view. The cases cover paging
 * with a cursor, the tile text for each pin type, and space, type and label filters applied to
 * both content and shares. They also cover excerpts and embedded pinboards, escaping, view
 * permission, a cache reset on reload in development mode and a failed search.
 */
package com.bravelix.pinboards.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.event.events.content.comment.CommentCreateEvent;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.plugins.sharepage.api.ShareContentEvent;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.core.filters.ServletContextThreadLocal;
import com.atlassian.spring.container.ContainerManager;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.pinboards.PinboardsHost;
import com.bravelix.pinboards.example.PinboardsExample;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class LoadPinboardActionTest extends PinboardsHost {

	protected static final String VIEW = "pinboards/html/actions/load-pinboard.vm";

	@Test
	void servesTheNewestTilesBatchByBatch() throws Exception {
		// Ages from 10 down to 6 minutes set the order; Other carries only the label other and
		// must not appear.
		Page release = page("Release", team, 10, "news");
		BlogPost post = PinboardsExample.save(new BlogPost("Team news", team, "<p>Moved</p>"), 9, "news");
		page("Diary", personal, 8, "news");
		PinboardsExample.save(new Attachment("chart.png", release), 7, "news");
		PinboardsExample.save(new Attachment("notes.txt", release), 6, "news");
		page("Other", team, 1, "other");
		AuthenticatedUserThreadLocal.set(bob);
		// The comment is saved without a creation event, yet it is still expected among the tiles
		// below.
		PinboardsExample.save(new Comment(release, null, "<p>Great</p>"), 5);
		Confluence.like(release);
		// Five milliseconds make the share later than the like, so the share comes first.
		Thread.sleep(5);
		events.publish(new ShareContentEvent("bob", post.getId()));
		AuthenticatedUserThreadLocal.set(alice);

		List<String> tiles = new ArrayList<>();
		String lastEntry = null;
		String html;
		// Each pass sends the last data-entry seen as the cursor and stops at the first view that
		// has none: eight tiles at three per fetch give batches of three, three and two, then an
		// empty fourth.
		do {
			LoadPinboardAction action = action("news");
			action.setItemsPerFetch(3);
			action.setLastEntryString(lastEntry);
			assertEquals("success", action.execute());
			html = PinboardsExample.renderResult(VIEW, action);
			// Group 1 is the cursor, group 2 the pin type taken from the tile class, and group 3
			// the title text after an optional link.
			Matcher entry = Pattern.compile("data-entry=\"([^\"]+)\"><div class=\"pinboard-tile pinboard-(\\w+)\">"
				+ "(?s:.*?)<h3 class=\"pinboard-tile-title\">(?:<a [^>]+>)?([^<]+)").matcher(html);
			while (entry.find()) {
				lastEntry = entry.group(1);
				tiles.add(entry.group(2) + " " + entry.group(3));
			}
		} while (html.contains("data-entry"));
		// Diary is listed because the action covers all spaces, personal ones included.
		assertEquals(List.of("share Team news", "like Release", "comment Re: Release", "attachment notes.txt",
			"attachment chart.png", "page Diary", "blogpost Team news", "page Release"), tiles);
	}

	@Test
	void showsWhoDidWhatAndWhenWithALikeControl() throws Exception {
		Page release = page("Release", team, 10, "news");
		PinboardsExample.save(new Attachment("chart.png", release), 7, "news");
		PinboardsExample.save(new Attachment("notes.txt", release), 6, "news");
		AuthenticatedUserThreadLocal.set(bob);
		// This time the comment is published through its event, and the like comes from bob.
		events.publish(new CommentCreateEvent(PinboardsExample.save(new Comment(release, null, "<p>Great</p>"), 5)));
		Confluence.like(release);
		AuthenticatedUserThreadLocal.set(alice);
		LoadPinboardAction action = action("news");
		action.execute();
		String html = PinboardsExample.renderResult(VIEW, action);
		assertTrue(html.contains("<p class=\"pinboard-tile-activity\">bob liked</p>"), html);
		assertTrue(html.contains("In response to <a href=\"/pages/viewpage.action?pageId=" + release.getId()), html);
		assertTrue(html.contains("<ac:image><ri:attachment ri:filename=\"chart.png\" /></ac:image>"), html);
		assertTrue(html.contains("<a href=\"/download/attachments/" + release.getId() + "/notes.txt\">notes.txt</a>"));
		// alice saved the page and the attachments, so her name shows as who.
		assertTrue(html.contains("<span class=\"pinboard-tile-who\">alice</span>"), html);
		// The like control carries a content type and id on pages and comments but is absent on
		// attachments.
		assertTrue(html.contains("data-content-type=\"page\" data-content-id=\"" + release.getId() + "\""), html);
		assertTrue(html.contains("data-content-type=\"comment\""), html);
		assertFalse(html.contains("data-content-type=\"attachment\""), html);
	}

	@Test
	void searchesWhatTheSettingsAskFor() throws Exception {
		page("Plan", team, 3, "news");
		page("Diary", personal, 2, "news");
		page("Draft", team, 1, "news", "draft");
		PinboardsExample.save(new BlogPost("Post", team, "<p>Post</p>"), 4, "news");
		// Files has no label, so only its attachment, labelled news, matches.
		PinboardsExample.save(new Attachment("a.txt", page("Files", team, 6)), 5, "news");

		assertEquals(List.of("page Draft", "page Diary", "page Plan", "blogpost Post", "attachment a.txt"),
			load(action("news")));
		LoadPinboardAction action = action("news");
		// Leaves out the personal space ~alice, and Diary with it.
		action.setSpaceFilter("all global spaces");
		assertEquals(List.of("page Draft", "page Plan", "blogpost Post", "attachment a.txt"), load(action));
		action = action("news");
		action.setSpaceFilter("specified categories");
		// Matches spaces by category; only ~alice is in private.
		action.setSpaceKeysOrCategories("private");
		assertEquals(List.of("page Diary"), load(action));
		action = action("news");
		action.setSpaceFilter("specified keys");
		// No keys are given, so the default key is the one used.
		action.setDefaultSpaceKey("~alice");
		assertEquals(List.of("page Diary"), load(action));
		action = action("news");
		action.setSpaceFilter("specified keys");
		// Several keys are separated by spaces.
		action.setSpaceKeysOrCategories("TEAM ~alice");
		assertEquals(List.of("page Draft", "page Diary", "page Plan", "blogpost Post", "attachment a.txt"), load(action));
		// The labels are split at the comma, and all requires every label, which leaves only
		// Draft.
		action = action("news, draft");
		action.setMatchLabels("all");
		assertEquals(List.of("page Draft"), load(action));
		action = action("news");
		action.setExcludeLabels("draft");
		// With draft excluded and pages and blog posts turned off, only the attachment remains.
		action.setIncludePages(false);
		action.setIncludeBlogposts(false);
		assertEquals(List.of("attachment a.txt"), load(action));
	}

	@Test
	void showsOnlyTheSharesThatTheSettingsAskFor() throws Exception {
		for (Page shared : List.of(page("Plan", team, 3, "news"), page("Diary", personal, 2, "news"),
			page("Draft", team, 1, "news", "draft"))) {
			// bob shares each of the three pages.
			events.publish(new ShareContentEvent("bob", shared.getId()));
		}
		LoadPinboardAction action = action("news");
		action.setSpaceFilter("all global spaces");
		action.setExcludeLabels("draft");
		// Shares pass the same filters as their content: Diary's share is dropped with the
		// personal space, and Draft's share with its label.
		assertEquals(List.of("share Plan", "page Plan"), load(action));
	}

	@Test
	void showsAPageExcerptButNotAPinboard() throws Exception {
		PinboardsExample.save(new Page("Excerpt", team, "<p>Whole page</p><ac:structured-macro ac:name=\"excerpt\">"
			+ "<ac:rich-text-body><p>Short</p></ac:rich-text-body></ac:structured-macro>"), 3, "news");
		PinboardsExample.save(new Page("Block", team, "<p>Whole page</p><ac:structured-macro ac:name="
			+ "\"content-block\"><ac:rich-text-body><p>Block</p></ac:rich-text-body></ac:structured-macro>"), 2, "news");
		// Saved last, Board is the first tile.
		PinboardsExample.save(new Page("Board", team, "<ac:structured-macro ac:name=\"pinboard\"/>"), 1, "news");
		LoadPinboardAction action = action("news");
		action.execute();
		// Element 1 of each tile is its rendered HTML.
		List<Object> html = action.getNextBatch().stream().map(tile -> tile.get(1)).toList();
		// A page that holds a pinboard gets a notice instead of its body, a content block stands
		// in for its page, and an excerpt replaces the whole body, so Whole page appears nowhere.
		assertTrue(html.get(0).toString().contains("The page Board holds a pinboard, so it cannot be shown"), html.get(0).toString());
		assertTrue(html.get(1).toString().contains("<p>Block</p>"));
		assertTrue(html.get(2).toString().contains("<p>Short</p>"));
		assertFalse(html.toString().contains("Whole page"));
	}

	@Test
	void escapesTheTitleThatAnEditorChose() throws Exception {
		// A title that holds markup, on a page that also holds a pinboard.
		Page board = PinboardsExample.save(new Page("<i>Board</i>", team, "<ac:structured-macro ac:name=\"pinboard\"/>"),
			2, "news");
		PinboardsExample.save(new Comment(board, null, "<ac:structured-macro ac:name=\"pinboard\"/>"), 1);
		PinboardsExample.save(new Comment(board, null, "<p>Nice</p>"), 1);
		LoadPinboardAction action = action("news");
		action.execute();
		// The string form of the whole batch is checked, so no tile may carry the raw tag.
		String html = action.getNextBatch().toString();
		assertTrue(html.contains("The page &lt;i&gt;Board&lt;/i&gt; holds a pinboard"), html);
		assertFalse(html.contains("<i>"), html);
	}

	@Test
	void skipsWhatTheUserMayNotView() throws Exception {
		page("Open", team, 2, "news");
		Page secret = page("Secret", team, 1, "news");
		((PermissionManager) ContainerManager.getComponent("permissionManager")).refusePermission(alice, Permission.VIEW,
			secret);
		assertEquals(List.of("page Open"), load(action("news")));
	}

	@Test
	void resetsTheCachesOnABrowserReloadInDevelopmentMode() throws Exception {
		page("First", team, 2, "news");
		LoadPinboardAction action = action("news");
		// One tile per fetch, so this first load caches First.
		action.setItemsPerFetch(1);
		assertEquals(List.of("page First"), load(action));
		// Second arrives without an event, so a cached feed still shows First.
		page("Second", team, 1, "news");
		// Every method of this request returns "max-age=0", which is what a reload's Cache-Control
		// header carries.
		ServletContextThreadLocal.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> "max-age=0"));
		// The false pass must run first: it shows the cache kept outside development mode, and the
		// true pass then shows the reset bringing in Second.
		for (String devMode : new String[] { "false", "true" }) {
			System.setProperty("atlassian.dev.mode", devMode);
			action = action("news");
			action.setItemsPerFetch(1);
			assertEquals(List.of(devMode.equals("true") ? "page Second" : "page First"), load(action));
		}
		// Cleared so that later tests do not run in development mode.
		System.clearProperty("atlassian.dev.mode");
	}

	@Test
	void endsInErrorWithTheReasonWhenTheBatchFails() throws Exception {
		page("First", team, 1, "news");
		// Removing the search manager makes the batch fail; the next test's host puts a new one in
		// place.
		ContainerManager.putComponent("searchManager", null);
		LoadPinboardAction action = action("news");
		assertEquals("error", action.execute());
		assertTrue(PinboardsExample.renderResult(VIEW, action)
			.contains("<div class=\"pinboard-error\">The pinboard could not load its next tiles."));
	}

}
