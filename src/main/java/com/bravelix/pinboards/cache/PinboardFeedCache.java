package com.bravelix.pinboards.cache;

import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.pinboards.model.FeedEntry;
import com.bravelix.pinboards.model.PinboardFeed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered list of feed entries for one feed configuration. It is loaded lazily from a UTF-8 file
 * holding one packed entry per line, and the whole file is rewritten after each change.
 */
public class PinboardFeedCache
{

	public static final String CACHE_DIR = "pinboard_cache";
	public static final String FEED_CACHE_DIR = "feeds";
	public static final String FEED_ENTRIES_FILE_NAME = "feed_entries.txt";

	/**
	 * Map a pinboard feed to a feed cache
	 */
	protected static Map<String, PinboardFeedCache> pinboardFeeds = null;

	protected String cacheKey;
	protected File cacheLocation;
	protected List<FeedEntry> feedEntries;

	protected PinboardFeedCache(PinboardFeed pinboardFeed)
	{
		this.cacheKey = pinboardFeed.getCacheKey();
	}

	/**
	 * Get feed cache for a given feed and config
	 */
	public synchronized static PinboardFeedCache get(
		PinboardFeed pinboardFeed)
	{
		// Static and synchronized, so every caller asking for the same cache key shares one
		// instance; instances are kept in the static map and never removed from it.
		String cacheKey = pinboardFeed.getCacheKey();
		PinboardFeedCache pinboardFeedCache = getPinboardFeeds().get(cacheKey);

		if (pinboardFeedCache == null)
		{
			pinboardFeedCache = new PinboardFeedCache(pinboardFeed);
			getPinboardFeeds().put(cacheKey, pinboardFeedCache);
		}

		return pinboardFeedCache;
	}

	/**
	 * Not synchronized itself; it is only called from the synchronized get.
	 */
	protected static Map<String, PinboardFeedCache> getPinboardFeeds()
	{
		if (pinboardFeeds == null)
		{
			pinboardFeeds = new HashMap<String, PinboardFeedCache>();
		}
		return pinboardFeeds;
	}

	/**
	 * Append a new feed entry to this feed cache
	 */
	public synchronized void append(FeedEntry feedEntry) throws IOException
	{
		// Duplicates are ignored here, whereas insert adds without checking.
		if (contains(feedEntry))
		{
			return;
		}
		// Append entry to list
		getFeedEntries().add(feedEntry);
		writeFeedEntries();
	}

	protected File cacheLocation()
	{
		if (cacheLocation == null)
		{
			cacheLocation = new File(
				BravelixFile.getBravelixFile(CACHE_DIR), FEED_CACHE_DIR);
			// The directory name is the decimal hashCode of the cache key, e.g. a key hashing to
			// -1234 uses pinboard_cache/feeds/-1234.
			cacheLocation = new File(
				cacheLocation, Integer.toString(getCacheKey().hashCode()));
		}
		return cacheLocation;
	}

	/**
	 * Determine whether a feed entry has been added to this pinboard feed.
	 */
	public synchronized boolean contains(FeedEntry feedEntry)
	{
		return getFeedEntries().contains(feedEntry);
	}

	/**
	 * Get the key identifying this feed cache.
	 */
	public String getCacheKey()
	{
		return cacheKey;
	}

	/**
	 * How big is this feed cache?
	 */
	public synchronized int getCacheSize()
	{
		return getFeedEntries().size();
	}

	protected File feedFile(String filename)
	{
		return new File(cacheLocation(), filename);
	}

	/**
	 * Get list of feed entries.
	 */
	protected synchronized List<FeedEntry> getFeedEntries()
	{
		try
		{
			if (feedEntries == null)
			{
				feedEntries = new ArrayList<FeedEntry>();
				// On a read error the failure is logged and an empty list is kept. Because the
				// field is then no longer null, the file is not read again until reset.
				for (String line : BravelixFile.readFileUTF8Lines(getFeedEntriesFile()))
				{
					feedEntries.add(FeedEntry.unpack(line));
				}
			}
		}
		catch (IOException ex)
		{
			BravelixLog.logError("Unable to read pinboard feed cache.", ex);
			feedEntries = new ArrayList<FeedEntry>();
		}
		return feedEntries;
	}

	protected File getFeedEntriesFile()
	{
		return feedFile(FEED_ENTRIES_FILE_NAME);
	}

	/**
	 * Get the next batch of feed entries in this pinboard feed.
	 */
	public synchronized List<FeedEntry> getNextBatch(
		FeedEntry lastEntry, int count)
	{

		// indexOf gives -1 for a null or unknown lastEntry, so the batch starts at 0. Example:
		// lastEntry at index 4, count 10, size 12 gives subList(5, 12), 7 entries. The result is a
		// view of the cached list, not a copy.
		int start = indexOf(lastEntry) + 1;
		return getFeedEntries().subList(
			start, Math.min((start + count), getCacheSize()));

	}

	/**
	 * Do we have enough entries in this feed cache, starting lastEntry, to
	 * return count entries?
	 */
	public synchronized boolean hasEnough(
		FeedEntry lastEntry, int count)
	{
		// Example: lastEntry at index 4, count 10 and size 15 gives 14 < 15, true, because indices
		// 5 to 14 exist.
		return indexOf(lastEntry) + count < getCacheSize();
	}

	protected synchronized int indexOf(FeedEntry feedEntry)
	{
		return getFeedEntries().indexOf(feedEntry);
	}

	/**
	 * Insert a new feed entry to this feed cache
	 */
	public synchronized void insert(FeedEntry feedEntry) throws IOException
	{
		getFeedEntries().add(0, feedEntry);
		writeFeedEntries();
	}

	/**
	 * Remove a feed entry from this feed cache
	 */
	public synchronized void remove(FeedEntry feedEntry) throws IOException
	{
		getFeedEntries().remove(feedEntry);
		writeFeedEntries();
	}

	public synchronized void reset()
	{
		// Deletes the file and drops the in-memory list; the next access reads the file again.
		BravelixFile.removeFile(getFeedEntriesFile());
		feedEntries = null;
	}

	protected void writeFeedEntries() throws IOException
	{
		BravelixFile.ensurePathExists(cacheLocation());
		List<String> lines = new ArrayList<String>();
		for (FeedEntry feedEntry : getFeedEntries())
		{
			// Null entries are left out of the file.
			if (feedEntry != null)
			{
				lines.add(feedEntry.pack());
			}
		}
		BravelixFile.writeFileUTF8Lines(lines, getFeedEntriesFile());
	}
}
