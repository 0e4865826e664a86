/*
 * Struts action that answers GET with the next batch of pinboard feed entries after a given entry,
 * each paired with its rendered tile. The @StrutsParameter setters fill in the feed criteria.
 * getPinboardFeed builds a PinboardFeed from them once. execute asks that feed for up to
 * itemsPerFetch entries after getLastEntry, then renderFeedEntries turns each entry into a Tile
 * and collects [entry, rendered string] pairs in nextBatch for the view. An entry whose tile fails
 * to render is dropped from all feeds instead of failing the batch. In developer mode, a browser
 * reload of the first batch clears the pinboard caches first.
 */
package com.bravelix.pinboards.actions;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.core.persistence.hibernate.HibernateHandle;
import com.atlassian.core.bean.EntityObject;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.struts.httpmethod.HttpMethod;
import com.atlassian.struts.httpmethod.PermittedMethods;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.develop.ExternalDevelopmentMode;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixString;
import com.bravelix.pinboards.model.FeedEntry;
import com.bravelix.pinboards.model.Pinboard;
import com.bravelix.pinboards.model.PinboardFeed;
import com.bravelix.pinboards.tiles.Tile;

import jakarta.inject.Inject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.struts2.interceptor.parameter.StrutsParameter;

public class LoadPinboardAction
	extends PinboardsActionSupport
{

	protected ActiveObjects activeObjects;

	/**
	 * Used when the request gives no itemsPerFetch.
	 */
	protected int itemsPerFetch = 10;

	protected String labels;
	protected String matchLabels;

	protected String excludeLabels;

	protected boolean includePages;
	protected boolean includeBlogposts;
	protected boolean includeFiles;
	protected boolean includeSocial;

	protected String spaceFilter;
	protected String spaceKeysOrCategories;
	protected String defaultSpaceKey;

	/**
	 * Raw request value. getLastEntry URL-decodes it into lastEntry on first use, and a null
	 * lastEntry means no previous entry was given.
	 */
	protected String lastEntryString;
	protected FeedEntry lastEntry;
	/**
	 * Each inner list has exactly two items, the FeedEntry and its rendered String, added in feed
	 * order by renderFeedEntries.
	 */
	protected List<List<Object>> nextBatch;

	protected PinboardFeed pinboardFeed;

	protected CQLSearchService searchService;

	@Inject
	public LoadPinboardAction(
		@ComponentImport CQLSearchService searchService,
		@ComponentImport ActiveObjects activeObjects)
	{
		super();
		this.searchService = searchService;
		this.activeObjects = activeObjects;
	}

	@PermittedMethods( { HttpMethod.GET })
	public String execute() throws Exception
	{

		// The reset happens only when no last entry was sent, so fetching later batches after the
		// same reload keeps the caches built by the first batch.
		if (ExternalDevelopmentMode.isDeveloperMode()
			&& Confluence.isBrowserReload() && (this.getLastEntry() == null))
		{
			Pinboard.resetCaches();
		}

		try
		{
			long start = new Date().getTime();
			List<FeedEntry> feedEntries = getPinboardFeed().getNextBatch(
				getLastEntry(), getItemsPerFetch());
			renderFeedEntries(feedEntries);
			BravelixLog.log("Pinboard batch took "
				+ (new Date().getTime() - start) + "ms");
			return SUCCESS;
		}
		catch (Exception ex)
		{
			// Any exception from fetching or from Tile.get is reported twice: as an action error
			// for the view and in the log. ERROR is returned with whatever nextBatch held so far.
			addActionError(Confluence.getText("com.bravelix.pinboards.error.get.next.batch.error"), ex);
			BravelixLog.logError( Confluence.getText("com.bravelix.pinboards.error.get.next.batch.error"), ex);
			return ERROR;
		}

	}

	public ActiveObjects getActiveObjects()
	{
		return activeObjects;
	}

	public String getDefaultSpaceKey()
	{
		return defaultSpaceKey;
	}

	public String getExcludeLabels()
	{
		return excludeLabels;
	}

	public int getItemsPerFetch()
	{
		return itemsPerFetch;
	}

	public String getLabels()
	{
		return labels;
	}

	public FeedEntry getLastEntry()
	{
		// An unset lastEntryString leaves lastEntry null, so the parse is retried on each call.
		// Once parsed, the result is reused.
		if ((lastEntry == null) && BravelixString.isSet(getLastEntryString()))
		{
			lastEntry = new FeedEntry(Confluence.urlDecode(getLastEntryString()));
		}
		return lastEntry;
	}

	public String getLastEntryString()
	{
		return lastEntryString;
	}

	/**
	 * Get the most recently rendered feed item on the pinboard
	 */
	public EntityObject getLastViewed()
	{
		if (getLastEntry() == null)
		{
			return null;
		}

		try
		{
			// The entry's handle string is parsed into a HibernateHandle. A ParseException is
			// logged and turned into a null result, the same as having no last entry.
			HibernateHandle handle = new HibernateHandle(getLastEntry().getHandle());
			return Confluence.getEntityFor(handle);
		}
		catch (ParseException ex)
		{
			BravelixLog.logError(
				"Unable to find last pinboard feed item: "
					+ getLastEntry().getHandle(), ex);
			return null;
		}
	}

	public String getMatchLabels()
	{
		return matchLabels;
	}

	public List<List<Object>> getNextBatch()
	{
		// Created lazily so the view gets an empty list, not null, when nothing was rendered or
		// execute failed early.
		if (nextBatch == null)
		{
			nextBatch = new ArrayList<List<Object>>();
		}
		return nextBatch;
	}

	public PinboardFeed getPinboardFeed()
	{
		if (pinboardFeed == null)
		{
			// The parameter values are read only on the first call. Any setter that runs after
			// that has no effect on the feed used by this action.
			pinboardFeed = PinboardFeed.feedFor(getLabels(),
				isMatchAllLabels(), getExcludeLabels(), isIncludePages(),
				isIncludeBlogposts(), isIncludeFiles(), isIncludeSocial(),
				getSpaceFilter(), getSpaceKeysOrCategories(),
				getDefaultSpaceKey(), getActiveObjects());
		}
		return pinboardFeed;
	}

	public String getSpaceFilter()
	{
		return spaceFilter;
	}

	public String getSpaceKeysOrCategories()
	{
		return spaceKeysOrCategories;
	}

	public boolean isIncludeBlogposts()
	{
		return includeBlogposts;
	}

	public boolean isIncludeFiles()
	{
		return includeFiles;
	}

	public boolean isIncludePages()
	{
		return includePages;
	}

	public boolean isIncludeSocial()
	{
		return includeSocial;
	}

	protected boolean isMatchAllLabels()
	{
		// Comparing on the constant side means a null matchLabels gives false. Any value other
		// than MATCH_ALL_LABELS also gives false.
		return Pinboard.MATCH_ALL_LABELS.equals(getMatchLabels());
	}

	protected void renderFeedEntries(List<FeedEntry> feedEntries)
	{
		for (FeedEntry feedEntry : feedEntries)
		{

			Tile tile = Tile.get(feedEntry, this);
			if (tile == null)
			{
				// Entries without a tile are skipped but stay in the feeds, unlike entries whose
				// render throws.
				continue;
			}

			try
			{
				// A render failure removes the entry from the feeds so later fetches skip it. The
				// batch then holds fewer pairs than were fetched: for example, 10 fetched with 2
				// failures gives 8 pairs.
				String renderedContent = tile.getRenderedTile();
				getNextBatch().add(
					Arrays.asList(feedEntry, renderedContent));
			}
			catch (Exception ex)
			{
				BravelixLog.logWarning(
					"Removing " + feedEntry + " from pinboard feeds due to:"
						+ ex.getMessage());
				PinboardFeed.removeFromFeeds(feedEntry);
			}
		}
	}

	@StrutsParameter
	public void setDefaultSpaceKey(String defaultSpaceKey)
	{
		this.defaultSpaceKey = defaultSpaceKey;
	}

	@StrutsParameter
	public void setExcludeLabels(String excludeLabels)
	{
		this.excludeLabels = excludeLabels;
	}

	@StrutsParameter
	public void setIncludeBlogposts(boolean includeBlogposts)
	{
		this.includeBlogposts = includeBlogposts;
	}

	@StrutsParameter
	public void setIncludeFiles(boolean includeFiles)
	{
		this.includeFiles = includeFiles;
	}

	@StrutsParameter
	public void setIncludePages(boolean includePages)
	{
		this.includePages = includePages;
	}

	@StrutsParameter
	public void setIncludeSocial(boolean includeSocial)
	{
		this.includeSocial = includeSocial;
	}

	@StrutsParameter
	public void setItemsPerFetch(int itemsPerFetch)
	{
		// Passed unchanged to getNextBatch.
		this.itemsPerFetch = itemsPerFetch;
	}

	@StrutsParameter
	public void setLabels(String labels)
	{
		this.labels = labels;
	}

	@StrutsParameter
	public void setLastEntryString(String lastEntryString)
	{
		this.lastEntryString = lastEntryString;
	}

	@StrutsParameter
	public void setMatchLabels(String matchLabels)
	{
		this.matchLabels = matchLabels;
	}

	@StrutsParameter
	public void setSpaceFilter(String spaceFilter)
	{
		this.spaceFilter = spaceFilter;
	}

	@StrutsParameter
	public void setSpaceKeysOrCategories(String spaceKeysOrCategories)
	{
		this.spaceKeysOrCategories = spaceKeysOrCategories;
	}
}
