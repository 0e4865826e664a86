/*
 * Exercises one feed's cache directly. append keeps order and skips an entry that is already
 * there, insert puts an entry first, and getNextBatch reads on from after a given entry. remove
 * and reset reach a new cache built for the same feed, which reads its file.
 */
package com.bravelix.pinboards.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravelix.pinboards.PinboardsHost;
import com.bravelix.pinboards.model.FeedEntry;
import com.bravelix.pinboards.model.PinboardFeed;

import java.util.List;

import org.junit.jupiter.api.Test;

class PinboardFeedCacheTest extends PinboardsHost {

	@Test
	void keepsItsEntriesInOrderAndInItsFile() throws Exception {
		PinboardFeed feed = PinboardFeed.feedFor("cache", false, null, true, true, true, true, "all spaces", null, null,
			activeObjects);
		PinboardFeedCache cache = PinboardFeedCache.get(feed);
		FeedEntry a = new FeedEntry(page("A", team, 3));
		FeedEntry b = new FeedEntry(page("B", team, 2));
		FeedEntry c = new FeedEntry(page("C", team, 1));
		// An empty cache does not have enough even for one entry.
		assertFalse(cache.hasEnough(null, 1));

		cache.append(a);
		cache.append(b);
		cache.append(a);
		assertEquals(List.of(a, b), cache.getNextBatch(null, 10));
		cache.insert(c);
		assertEquals(List.of(c, a, b), cache.getNextBatch(null, 10));
		// After c with a limit of 1 gives a; after a with a limit of 5 gives only b, all that is
		// left.
		assertEquals(List.of(a), cache.getNextBatch(c, 1));
		assertEquals(List.of(b), cache.getNextBatch(a, 5));
		assertTrue(cache.hasEnough(a, 1));
		// Nothing follows b, so one more is not available.
		assertFalse(cache.hasEnough(b, 1));

		cache.remove(a);
		assertEquals(List.of(c, b), new PinboardFeedCache(feed).getNextBatch(null, 10));
		cache.reset();
		assertEquals(List.of(), new PinboardFeedCache(feed).getNextBatch(null, 10));
	}

}
