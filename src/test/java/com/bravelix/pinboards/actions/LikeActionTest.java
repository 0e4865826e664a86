/*
 * Tests the like action that a tile calls. A like adds a like tile above the page, only in the
 * feeds that the page belongs to, and an unlike takes that tile away. The JSON view reports the
 * new state, and content that cannot be found yields result false with an error message.
 */
package com.bravelix.pinboards.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.atlassian.confluence.pages.Page;
import com.bravelix.pinboards.PinboardsHost;
import com.bravelix.pinboards.example.PinboardsExample;

import java.util.List;

import org.junit.jupiter.api.Test;

class LikeActionTest extends PinboardsHost {

	protected static final String VIEW = "pinboards/html/actions/like.vm";

	/**
	 * Content type and id arrive as strings, as they would from a tile's data attributes.
	 */
	protected LikeAction likeAction(String contentType, String contentId) {
		LikeAction action = new LikeAction();
		action.setContentType(contentType);
		action.setContentId(contentId);
		return action;
	}

	@Test
	void likesAndUnlikesFromATile() throws Exception {
		Page page = page("Plan", team, 2, "news");
		page("Other", team, 1, "other");
		// Loading both feeds first fills their caches, so the like has to reach a feed that is
		// already cached.
		assertEquals(List.of("page Plan"), load(action("news")));
		assertEquals(List.of("page Other"), load(action("other")));

		LikeAction like = likeAction("page", Long.toString(page.getId()));
		assertEquals("success", like.like());
		assertEquals("{\"result\": true, \"errors\": []}", PinboardsExample.renderResult(VIEW, like).trim());
		assertEquals(List.of("like Plan", "page Plan"), load(action("news")));
		assertEquals(List.of("page Other"), load(action("other")));

		LikeAction unlike = likeAction("page", Long.toString(page.getId()));
		assertEquals("success", unlike.unlike());
		assertEquals("{\"result\": false, \"errors\": []}", PinboardsExample.renderResult(VIEW, unlike).trim());
		assertEquals(List.of("page Plan"), load(action("news")));
	}

	@Test
	void tellsWhatItCannotFind() throws Exception {
		Page page = page("Plan", team, 1, "news");
		// Id 0 matches nothing, and a real page id asked for as a blogpost fails too, so the type
		// is part of the lookup; the action still returns success.
		for (LikeAction action : List.of(likeAction("page", "0"), likeAction("blogpost", Long.toString(page.getId())))) {
			assertEquals("success", action.like());
			assertEquals("false", action.getResult());
			assertEquals("Could not find the " + action.getContentType() + " " + action.getContentId() + " to like.",
				action.getActionErrors().iterator().next());
		}
		// An action that has not run reports false.
		assertEquals("false", likeAction("page", Long.toString(page.getId())).getResult());
	}

}
