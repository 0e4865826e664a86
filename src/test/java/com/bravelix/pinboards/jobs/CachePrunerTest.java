/*
 * Checks that the pruner job throws away cached feeds and tiles. A changed body and a newer page
 * stay unseen by a repeated one-tile load. After runJob, a full load lists the newer page and
 * renders the changed body.
 */
package com.bravelix.pinboards.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.confluence.pages.Page;
import com.bravelix.pinboards.PinboardsHost;
import com.bravelix.pinboards.actions.LoadPinboardAction;

import java.util.List;

import org.junit.jupiter.api.Test;

class CachePrunerTest extends PinboardsHost {

	protected LoadPinboardAction firstTile() {
		LoadPinboardAction action = action("news");
		action.setItemsPerFetch(1);
		return action;
	}

	@Test
	void rebuildsTheFeedsAndTilesOnTheNextLoad() throws Exception {
		Page plan = page("Plan", team, 2, "news");
		assertEquals(List.of("page Plan"), load(firstTile()));
		// Changed on the object with no event, so only a rebuild can show it.
		plan.setBodyAsString("<p>Changed</p>");
		page("Newer", team, 1, "news");
		LoadPinboardAction cached = firstTile();
		assertEquals(List.of("page Plan"), load(cached));
		assertTrue(cached.getNextBatch().get(0).get(1).toString().contains("Plan body"));
		Thread.sleep(5);

		new CachePruner().runJob(null);
		LoadPinboardAction rebuilt = action("news");
		// Without a per-fetch limit both pages come back, newest first.
		assertEquals(List.of("page Newer", "page Plan"), load(rebuilt));
		assertTrue(rebuilt.getNextBatch().get(1).get(1).toString().contains("Changed"));
	}

}
