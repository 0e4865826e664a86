package com.bravelix.pinboards.cache;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.core.bean.EntityObject;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixMobile;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Cache of the HTML rendered in the tile macro.
 */
public class RenderedBlockCache {

	protected static final String TILE_CACHE_DIR = "tiles";
	protected static final String CACHE_FILE_NAME = "tile.html";

	/** Number of minutes to store content without expiration */
	protected static final long CACHE_TIME_LIMIT = 30;

	/**
	 * Files last modified before this instant count as expired. It is set at class load, so files
	 * left from before then are dropped on first check.
	 */
	protected static long resetCacheTimestamp = new Date().getTime();

	public static void cacheContent(String content, EntityObject ceo) {
		BravelixLog.log("Caching content for " + ceo);
		// The interned path string is the lock, so every thread using the same cache file
		// synchronizes on the same object. The path is tiles/<id>/<mobile|desktop>/<version>/<user
		// hash>/tile.html under the feed cache directory.
		File cacheFile = cacheLocationWithUser(ceo);

		// Only allow one thread to write to the file at a time.
		synchronized (cacheFile.getAbsolutePath().intern()) {
			try {
				File location = cacheFile.getParentFile();
				BravelixFile.ensurePathExists(location);
				BravelixFile.writeFileUTF8(content, cacheFile);
			} catch (IOException ex) {
				BravelixLog.logError("Failed to write page content cache at "
					+ cacheFile.getAbsolutePath(), ex);
			}
		}
	}

	protected static File cacheLocation(EntityObject ceo) {
		File pageLocation = new File(cacheLocation(), Long.toString(ceo.getId()));
		return new File(pageLocation, BravelixMobile.isPhone() ? "mobile" : "desktop");
	}

	protected static File cacheLocation() {
		return new File(BravelixFile.getBravelixFile(PinboardFeedCache.CACHE_DIR), TILE_CACHE_DIR);
	}

	protected static File cacheLocationWithUser(EntityObject ceo) {
		// All anonymous users share the entry under hash 0.
		int userHash = Confluence.isAnonymousUser()
			? 0 : Confluence.getConfluenceUser().hashCode();
		File userLocation = new File(cacheLocationWithVersion(ceo), Integer.toString(userHash));
		return new File(userLocation, CACHE_FILE_NAME);
	}

	protected static File cacheLocationWithVersion(EntityObject ceo) {
		// Only users who can edit a page get a per-version entry. Everyone else uses version 0,
		// which lasts until expiry or reset, not until the next edit.
		int version =
			ceo instanceof AbstractPage && Confluence.canEdit((AbstractPage) ceo)
			? ((AbstractPage) ceo).getVersion()
			: 0;
		return new File(cacheLocation(ceo), Integer.toString(version));
	}

	public static String cachedContent(EntityObject ceo) {
		File cacheFile = cacheLocationWithUser(ceo);

		// Only allow one thread to read the file at a time.
		synchronized (cacheFile.getAbsolutePath().intern()) {
			try {
				if (!cacheFile.exists()) {
					return null;
				}

				// File exists, but might be expired and removed.
				checkCacheExpirationIgnoringSynchronization(cacheFile);

				// Use the file if it still exists.
				if (!cacheFile.exists()) {
					return null;
				} else {
					return BravelixFile.readFileUTF8(cacheFile);
				}

			} catch (IOException ex) {
				BravelixLog.logError("Failed to read cached page content at "
					+ cacheFile.getAbsolutePath(), ex);
				return null;
			}
		}
	}

	/**
	 * The caller must hold the interned-path lock for cacheFile. Minutes are truncated, so a file
	 * 30 min 59 s old gives 30 and is kept, while one 31 min old is removed.
	 */
	protected static void checkCacheExpirationIgnoringSynchronization(File cacheFile) {
		// check general reset time
		if (cacheFile.lastModified() < getResetCacheTimestamp()) {
			BravelixFile.removeFile(cacheFile);
			return;
		}

		// Calculate minutes since cache update
		long minutesOld = (new Date().getTime() - cacheFile.lastModified()) / 60000;

		// delete if old
		if (minutesOld > CACHE_TIME_LIMIT) {
			BravelixFile.removeFile(cacheFile);
		}
	}

	protected static void cleanCache(File cacheFile) {
		if (cacheFile.getName().equals(".") || cacheFile.getName().equals("..")) {
			return;
		}
		// delete all files in directory (but continue to delete folders)
		if (cacheFile.isDirectory()) {
			for (File file : cacheFile.listFiles()) {
				cleanCache(file);
			}
			// The directory is listed again after the recursive pass, so it is deleted only once
			// everything inside it is gone.
			if (cacheFile.listFiles().length == 0) {
				cacheFile.delete();
			}
		} else {
			// check expiration timestamp
			if (cacheFile.getAbsolutePath().endsWith(CACHE_FILE_NAME)) {
				// Only allow one thread to access the file at a time.
				synchronized (cacheFile.getAbsolutePath().intern()) {
					checkCacheExpirationIgnoringSynchronization(cacheFile);
				}
			}
		}
	}

	public static void cleanCache() {
		cleanCache(cacheLocation());
	}

	protected synchronized static long getResetCacheTimestamp() {
		return resetCacheTimestamp;
	}

	public synchronized static void resetCache() {
		// Entries are invalidated lazily and are removed when next read or cleaned.
		resetCacheTimestamp = new Date().getTime();
	}

}
