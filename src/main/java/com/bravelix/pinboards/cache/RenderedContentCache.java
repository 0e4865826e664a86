/*
 * File-based cache of rendered tile content for each feed entry and user. A file lives at cache
 * root/tiles/pin type name/content id.user key/mobile or desktop/version/tile.vm. cacheContent
 * writes the file, cachedContent reads it and drops it when expired, and removeFromCache deletes
 * the entry's whole user directory. Each of these locks on the interned absolute path string, so
 * work on the same path is serialized across threads. A file expires after CACHE_TIME_LIMIT
 * minutes, or when it was written before the last resetCache. cleanCache sweeps the whole tree
 * with the same check.
 */
package com.bravelix.pinboards.cache;

import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixMobile;
import com.bravelix.pinboards.model.FeedEntry;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class RenderedContentCache
{

	protected static final String TILE_CACHE_DIR = "tiles";
	protected static final String CACHE_FILE_NAME = "tile.vm";
	/**
	 * In minutes, compared in checkCacheExpirationIgnoringSynchronization.
	 */
	protected static final long CACHE_TIME_LIMIT = 30;
	/**
	 * Set at class load, so files left from an earlier load count as stale.
	 */
	protected static long resetCacheTimestamp = new Date().getTime();

	/**
	 * Cache rendered inner contents of feed entry
	 */
	public static void cacheContent(String content, FeedEntry feedEntry)
	{
		BravelixLog.log("Caching content for " + feedEntry);
		File cacheFile = cacheFileLocation(feedEntry);
		// Interning makes equal path strings the same object, so two threads working on the same
		// tile file share one monitor.
		synchronized (cacheFile.getAbsolutePath().intern())
		{
			try
			{
				// Creates the version directory, which is the parent of cacheFile, before writing.
				File location = cacheLocationWithVersion(feedEntry);
				BravelixFile.ensurePathExists(location);
				BravelixFile.writeFileUTF8(content, cacheFile);
			}
			catch (IOException ex)
			{
				BravelixLog.logError(
					"Failed to write page content cache at "
						+ cacheFile.getAbsolutePath(), ex);
			}
		}

	}

	protected static File cacheLocation()
	{
		return new File(BravelixFile.getBravelixFile(PinboardFeedCache.CACHE_DIR), TILE_CACHE_DIR);
	}

	protected static File cacheLocationWithContentUserKey(
		FeedEntry feedEntry)
	{
		return new File(cacheFeedLocation(feedEntry), feedEntry.getCeo().getId()
			+ "." + feedEntry.getUserKey());
	}

	protected static File cacheFeedLocation(
		FeedEntry feedEntry)
	{
		return new File(cacheLocation(), feedEntry.getPinType().getName());
	}

	protected static File cacheLocationWithDeviceType(
		FeedEntry feedEntry)
	{
		// Chosen per call from BravelixMobile.isPhone, so phone and desktop renders of the same
		// entry are kept apart.
		return new File(cacheLocationWithContentUserKey(feedEntry),
			(BravelixMobile.isPhone() ? "mobile" : "desktop"));
	}

	protected static File cacheFileLocation(FeedEntry feedEntry)
	{
		return new File(cacheLocationWithVersion(feedEntry), CACHE_FILE_NAME);
	}

	protected static File cacheLocationWithVersion(
		FeedEntry feedEntry)
	{
		ConfluenceEntityObject ceo = feedEntry.getCeo();
		// TODO Handle other ContentEntityObject's
		int version = ((ceo instanceof AbstractPage) && Confluence.canEdit((AbstractPage) ceo))
			? ((AbstractPage) ceo).getVersion()
			: 0;
		return new File(cacheLocationWithDeviceType(feedEntry),
			Integer.toString(version));
	}

	/**
	 * Retrieve cached content for this feed entry with this user if still valid
	 * Otherwise return null
	 */
	public static String cachedContent(FeedEntry feedEntry)
	{

		File cacheFile = cacheFileLocation(feedEntry);
		synchronized (cacheFile.getAbsolutePath().intern())
		{
			try
			{
				if (!cacheFile.exists())
				{
					return null;
				}

				// This check may delete the file, so existence is tested again before reading.
				checkCacheExpirationIgnoringSynchronization(cacheFile);
				if (!cacheFile.exists())
				{
					return null;
				}

				return BravelixFile.readFileUTF8(cacheFile);

			}
			catch (IOException ex)
			{
				BravelixLog.logError(
					"Failed to read cached page content at "
						+ cacheFile.getAbsolutePath(), ex);
				return null;
			}
		}

	}

	protected static void checkCacheExpirationIgnoringSynchronization(File cacheFile)
	{

		// remove files written before the last cache reset
		if (cacheFile.lastModified() < getResetCacheTimestamp())
		{
			BravelixFile.removeFile(cacheFile);
			return;
		}

		// remove files that are old
		long minutesOld = (new Date().getTime() - cacheFile.lastModified()) / (60 * 1000);
		if (minutesOld > CACHE_TIME_LIMIT)
		{
			BravelixFile.removeFile(cacheFile);
			return;
		}

	}

	/**
	 * Remove tiles that are too old or no longer being used
	 */
	protected static void cleanCache(File cacheFile)
	{
		if ((cacheFile.getName().equals(".")) || (cacheFile.getName().equals("..")))
		{
			// skip current and parent directory links on file system
			return;
		}

		if (cacheFile.isDirectory())
		{
			for (File file : cacheFile.listFiles())
			{
				cleanCache(file);
			}
			// Children are cleaned first, so directories left empty are deleted bottom-up in one
			// sweep.
			if (cacheFile.listFiles().length == 0)
			{
				cacheFile.delete();
			}
		}
		else if (cacheFile.getAbsolutePath().endsWith(CACHE_FILE_NAME))
		{
			synchronized (cacheFile.getAbsolutePath().intern())
			{
				checkCacheExpirationIgnoringSynchronization(cacheFile);
			}
		}
	}

	public static void cleanCache()
	{
		cleanCache(cacheLocation());
	}

	protected static synchronized long getResetCacheTimestamp()
	{
		return resetCacheTimestamp;
	}

	public static void removeFromCache(FeedEntry feedEntry)
	{
		BravelixLog.log("Clearing cached content for " + feedEntry);
		File cacheFile = cacheFileLocation(feedEntry);
		synchronized (cacheFile.getAbsolutePath().intern())
		{
			// Deletes the whole content id.user key directory, covering every device type and
			// version for that user. The lock held is the one for the current device and version
			// file path.
			BravelixFile.removeFile(cacheLocationWithContentUserKey(feedEntry));
		}
	}

	public synchronized static void resetCache()
	{
		// Files are not deleted here. Every file written earlier becomes stale and is removed on
		// its next read or sweep.
		resetCacheTimestamp = new Date().getTime();
	}

}
