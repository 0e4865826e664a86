/*
 * Gives each pinboard test a fresh host and three helpers: one saves a labelled page, one builds a
 * load action with every type in every space, and one reduces a batch to "type title" strings that
 * tests compare as lists, newest first.
 */
package com.bravelix.pinboards;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.core.filters.ServletContextThreadLocal;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.spring.container.ContainerManager;
import com.bravelix.pinboards.actions.LoadPinboardAction;
import com.bravelix.pinboards.example.PinboardsExample;
import com.bravelix.pinboards.model.FeedEntry;
import com.bravelix.pinboards.model.Pinboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the example's host for each test, with two users, a global space
 * (TEAM, category engineering) and a personal one (~alice, category private),
 * and alice as the current user.
 */
public abstract class PinboardsHost {

	/**
	 * Filled per test by startHost; it is the example's static store, so shares carry over from
	 * test to test.
	 */
	protected ActiveObjects activeObjects;
	protected EventPublisher events;
	protected ConfluenceUser alice = new ConfluenceUser("alice");
	protected ConfluenceUser bob = new ConfluenceUser("bob");
	protected Space team = new Space("TEAM", "engineering");
	protected Space personal = new Space("~alice", "private");

	@BeforeEach
	void startHost() throws IOException {
		activeObjects = PinboardsExample.startHost();
		// Called statically after the host starts, so feed caches left by an earlier test cannot
		// serve their tiles here.
		Pinboard.resetCaches();
		events = (EventPublisher) ContainerManager.getComponent("eventPublisher");
		((UserAccessor) ContainerManager.getComponent("userAccessor")).saveUser(alice);
		((UserAccessor) ContainerManager.getComponent("userAccessor")).saveUser(bob);
		((SpaceManager) ContainerManager.getComponent("spaceManager")).saveSpace(team);
		((SpaceManager) ContainerManager.getComponent("spaceManager")).saveSpace(personal);
		AuthenticatedUserThreadLocal.set(alice);
		// No current request, so the reload check in development mode stays off unless a test sets
		// a request.
		ServletContextThreadLocal.setRequest(null);
	}

	protected Page page(String title, Space space, int minutesAgo, String... labels) {
		// For the title Plan the body is "<p>Plan body</p>", which CachePrunerTest looks for in a
		// rendered tile.
		return PinboardsExample.save(new Page(title, space, "<p>" + title + " body</p>"), minutesAgo, labels);
	}

	/**
	 * The load action as the board asks it, for all types in all spaces.
	 */
	protected LoadPinboardAction action(String labels) {
		LoadPinboardAction action = new LoadPinboardAction(null, activeObjects);
		action.setLabels(labels);
		// All spaces and all four types, so a test narrows only the setting it exercises.
		action.setSpaceFilter("all spaces");
		action.setIncludePages(true);
		action.setIncludeBlogposts(true);
		action.setIncludeFiles(true);
		action.setIncludeSocial(true);
		return action;
	}

	/**
	 * Runs the action and names each tile of its batch by type and title.
	 */
	protected List<String> load(LoadPinboardAction action) throws Exception {
		// A batch that ends in error fails the test here instead of yielding an empty list.
		assertEquals("success", action.execute());
		List<String> tiles = new ArrayList<>();
		for (List<Object> tile : action.getNextBatch()) {
			FeedEntry entry = (FeedEntry) tile.get(0);
			// Element 0 of each tile is its FeedEntry; a page titled Plan gives "page Plan" and a
			// comment on it gives "comment Re: Plan".
			tiles.add(entry.getPinType().getName() + " " + ((ContentEntityObject) entry.getCeo()).getTitle());
		}
		return tiles;
	}

}
