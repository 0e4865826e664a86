/*
 * Checks PinboardFeed.belongsOnFeed against the type, space, label and exclusion rules of feeds
 * made through feed(), and that a comment can qualify through a labelled file it references. The
 * last test checks that a new feed can be made while removeFromFeeds is blocked on one of the
 * feeds.
 */
package com.bravelix.pinboards.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.bravelix.pinboards.PinboardsHost;
import com.bravelix.pinboards.example.PinboardsExample;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PinboardFeedTest extends PinboardsHost {

	protected PinboardFeed feed(String labels, boolean matchAll, String exclude, String spaceFilter, String keys) {
		// Only labels, all-matching, exclusion and space selection vary; with the fixed flags,
		// pages and social entries pass and blog posts don't, as the tests below show.
		return PinboardFeed.feedFor(labels, matchAll, exclude, true, false, true, true, spaceFilter, keys, "~alice",
			activeObjects);
	}

	@Test
	void keepsToTheTypesItIncludes() {
		Page page = page("Plan", team, 1);
		PinboardFeed feed = feed("", false, null, "all spaces", null);
		assertTrue(feed.belongsOnFeed(page, "page"));
		assertFalse(feed.belongsOnFeed(page, "blogpost"));
	}

	@Test
	void keepsToTheSpacesOfItsFilter() {
		Page inTeam = page("Plan", team, 1);
		Page inPersonal = page("Notes", personal, 1);
		// Each row gives a filter, its keys and the expected verdicts for inTeam and inPersonal;
		// an empty key list with specified keys keeps only the personal page.
		String[][] cases = { { "all spaces", null, "true true" }, { "all global spaces", null, "true false" },
			{ "specified categories", "private", "false true" }, { "specified keys", "TEAM", "true false" },
			{ "specified keys", "", "false true" } };
		for (String[] filter : cases) {
			PinboardFeed feed = feed("", false, null, filter[0], filter[1]);
			assertEquals(filter[2], feed.belongsOnFeed(inTeam, "page") + " " + feed.belongsOnFeed(inPersonal, "page"),
				filter[0] + " " + filter[1]);
		}
	}

	@Test
	void keepsToAnyOrAllOfItsLabelsButNotExcludedOnes() {
		Page a = page("A", team, 1, "a");
		Page ab = page("AB", team, 1, "a", "b");
		Page ax = page("AX", team, 1, "a", "x");
		PinboardFeed any = feed("a, b", false, "x", "all spaces", null);
		PinboardFeed all = feed("a, b", true, null, "all spaces", null);
		// With any-matching, a or b is enough, but the excluded x drops AX even though it was also
		// made with a.
		assertEquals(List.of(true, true, false), List.of(any.belongsOnFeed(a, "page"), any.belongsOnFeed(ab, "page"),
			any.belongsOnFeed(ax, "page")));
		// With all-matching, A, made with a alone, fails, while AB passes.
		assertEquals(List.of(false, true), List.of(all.belongsOnFeed(a, "page"), all.belongsOnFeed(ab, "page")));
	}

	@Test
	void takesACommentThatReferencesALabelledFile() {
		Page page = page("Unlabelled", team, 5);
		PinboardsExample.save(new Attachment("plan.pdf", page), 4, "news");
		Comment reference = PinboardsExample.save(new Comment(page, null, "<p>See <ac:structured-macro ac:name="
			+ "\"attachment-reference\"><ac:parameter ac:name=\"attachment\">plan.pdf</ac:parameter>"
			+ "</ac:structured-macro></p>"), 3);
		Comment reply = PinboardsExample.save(new Comment(page, reference, "<p>Thanks</p>"), 2);
		Comment other = PinboardsExample.save(new Comment(page, null, "<p>Hello</p>"), 1);
		PinboardFeed feed = feed("news", false, null, "all spaces", null);
		// The page has no news label; the comment qualifies through its attachment-reference macro
		// naming plan.pdf, the file saved with news.
		assertTrue(feed.belongsOnFeed(reference, "social"));
		// A reply made under that comment qualifies too, while an unrelated comment does not.
		assertTrue(feed.belongsOnFeed(reply, "social"));
		assertFalse(feed.belongsOnFeed(other, "social"));
	}

	@Test
	void letsAFeedBeMadeWhileTheFeedsAreWalked() throws Exception {
		List<PinboardFeed> feeds = List.of(feed("walk", false, null, "all spaces", null),
			feed("walk", true, null, "all spaces", null));
		FeedEntry entry = new FeedEntry(page("Plan", team, 1));
		List<Throwable> failures = new ArrayList<>();
		Thread remover = new Thread(() -> PinboardFeed.removeFromFeeds(entry));
		remover.setUncaughtExceptionHandler((thread, ex) -> failures.add(ex));
		// Holding both feeds' monitors makes the remover block as soon as it tries to lock either,
		// so the new feed below is made while its walk is under way.
		synchronized (feeds.get(0)) {
			synchronized (feeds.get(1)) {
				remover.start();
				// Starting the thread does not mean it has reached a lock, so this polls until it
				// is BLOCKED.
				while (remover.getState() != Thread.State.BLOCKED) {
					Thread.sleep(1);
				}
				// If making a feed needed a lock the blocked remover holds, the test would hang
				// here.
				feed("walk", false, "x", "all spaces", null);
			}
		}
		remover.join();
		// The handler fills failures on the remover's thread; join makes those writes visible
		// here.
		assertEquals(List.of(), failures);
	}

}
