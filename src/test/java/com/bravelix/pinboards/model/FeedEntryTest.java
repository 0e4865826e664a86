/*
 * Builds one entry from a page and one from a like, and checks that each comes back whole from its
 * packed form and from its printed, URL-encoded form, with equality, timestamp, pin type and user
 * key all kept.
 */
package com.bravelix.pinboards.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.atlassian.confluence.pages.Page;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.pinboards.PinboardsHost;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class FeedEntryTest extends PinboardsHost {

	@Test
	void packedAndPrintedEntriesReadBackAsTheOriginal() {
		Page page = page("Roadmap", team, 5, "news");
		FeedEntry pageEntry = new FeedEntry(page);
		FeedEntry likeEntry = new FeedEntry(new LikeWrapper(Pinboard.getHandleStringFor(page), bob, 1000L));
		// The two must differ, or the loop below would prove nothing about the two kinds
		// separately.
		assertNotEquals(pageEntry, likeEntry);
		for (FeedEntry entry : new FeedEntry[] { pageEntry, likeEntry }) {
			// as the cache file keeps it, and as the board hands it back to the load action
			FeedEntry unpacked = FeedEntry.unpack(entry.pack());
			// URLEncoder form-encodes the printed text, so Confluence.urlDecode has to undo that
			// exactly for the entry to parse back.
			FeedEntry read = new FeedEntry(Confluence.urlDecode(URLEncoder.encode(entry.toString(), StandardCharsets.UTF_8)));
			for (FeedEntry copy : new FeedEntry[] { unpacked, read }) {
				assertEquals(entry, copy);
				// Compared one by one as well, since equals need not cover these fields.
				assertEquals(entry.getTimestamp(), copy.getTimestamp());
				assertEquals(entry.getPinType(), copy.getPinType());
				assertEquals(entry.getUserKey(), copy.getUserKey());
			}
		}
		// The page entry reports alice, while the like entry reports bob, the one who liked it.
		assertEquals(alice.getKey(), pageEntry.getUserKey());
		assertEquals(PinType.LIKE, likeEntry.getPinType());
		assertEquals(bob.getKey(), likeEntry.getUserKey());
	}

}
