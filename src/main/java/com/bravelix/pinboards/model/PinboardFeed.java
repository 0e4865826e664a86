/*
 * Keeps one shared feed object per distinct combination of label, content-type and space filters,
 * and fills each feed's entry cache from two directions. The static addToFeeds, removeFromFeeds
 * and reset methods push content, likes and shares into the registered feeds whose filters accept
 * them, with belongsOnFeed as the test. Readers call getNextBatch, which calls
 * loadMoreSearchResults when the cache runs short; that method queries the search index, likes and
 * shares, then sorts the results and appends them. Identity, equality and hashing all rest on the
 * cache key built from the filter fields, so feedFor hands back the existing instance for a
 * repeated configuration.
 */
package com.bravelix.pinboards.model;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.persistence.hibernate.HibernateHandle;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.like.Like;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.search.v2.SearchFieldMappings;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.atlassian.core.bean.EntityObject;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.confluence.MacroParser;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.search.ContentSearch;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixString;
import com.bravelix.pinboards.cache.PinboardFeedCache;
import com.bravelix.pinboards.cache.RenderedContentCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PinboardFeed {

	public static final String PAGE_TYPE = "page";
	public static final String BLOGPOST_TYPE = "blogpost";
	public static final String ATTACHMENT_TYPE = "attachment";
	public static final String SOCIAL_ACTIVITY_TYPE = "social";

	/**
	 * Registry of every feed created through feedFor. getAllFeeds creates it lazily as a
	 * concurrent set, so the static walkers can iterate while new feeds are being added.
	 */
	protected static Set<PinboardFeed> allFeeds = null;

	/**
	 * Raw comma-separated include labels; labelsList is the split form, built on first use by
	 * getLabelsList and then reused.
	 */
	protected String labels;
	protected List<String> labelsList;

	protected boolean matchAllLabels;

	protected String excludeLabels;
	protected List<String> excludeLabelsList;

	protected boolean includePages;
	protected boolean includeBlogposts;
	protected boolean includeFiles;
	protected boolean includeSocial;

	/**
	 * Holds one of the literal modes 'all spaces', 'all global spaces', 'specified categories' or
	 * 'specified keys'; any other value makes acceptsContentForSpace reject every space.
	 */
	protected String spaceFilter;
	protected String spaceKeysOrCategories;

	/**
	 * Loaded lazily by getCache; cacheKey is memoized by getCacheKey.
	 */
	protected PinboardFeedCache cache;
	protected String cacheKey;

	protected ActiveObjects activeObjects;

	private PinboardFeed(String labels, boolean matchAllLabel,
		String excludeLabels, boolean includePages, boolean includeBlogposts,
		boolean includeFiles, boolean includeSocial, String spaceFilter,
		String spaceKeysOrCategories, String defaultSpaceKey,
		ActiveObjects activeObjects) {

		this.labels = labels;
		this.matchAllLabels = matchAllLabel;
		this.excludeLabels = excludeLabels;
		this.includePages = includePages;
		this.includeBlogposts = includeBlogposts;
		this.includeFiles = includeFiles;
		this.includeSocial = includeSocial;
		this.spaceFilter = spaceFilter;

		// if no spaces are specified, default to the current space
		if ("specified keys".equals(getSpaceFilter())
			&& !BravelixString.isSet(spaceKeysOrCategories))
		{
			spaceKeysOrCategories = defaultSpaceKey;
		}
		// The default is substituted before the field is set, so it becomes part of the cache key.
		// Two feeds with blank keys on different default spaces therefore get different keys and
		// separate caches.
		this.spaceKeysOrCategories = spaceKeysOrCategories;
		this.activeObjects = activeObjects;
	}

	/**
	 * Builds a candidate and returns the registered equal feed if there is one, so callers with
	 * identical settings share one cache. The loop after contains is needed because a Set cannot
	 * return its stored element by an equal probe. The class-level lock also guards the copy taken
	 * in getFeedsAffecting.
	 */
	public static synchronized PinboardFeed feedFor(String labels,
		boolean matchAllLabel, String excludeLabels, boolean includePages,
		boolean includeBlogposts, boolean includeFiles,
		boolean includeSocialActivity, String spaceFilter,
		String spaceKeysOrCategories, String defaultSpaceKey,
		ActiveObjects activeObjects)
	{
		PinboardFeed newFeed = new PinboardFeed(labels, matchAllLabel,
			excludeLabels, includePages, includeBlogposts, includeFiles,
			includeSocialActivity, spaceFilter, spaceKeysOrCategories,
			defaultSpaceKey, activeObjects);
		if (getAllFeeds().contains(newFeed)) {
			for (PinboardFeed feed : getAllFeeds()) {
				if (feed.equals(newFeed)) {
					return feed;
				}
			}
		}
		getAllFeeds().add(newFeed);
		return newFeed;
	}

	/**
	 * A null space is rejected before any mode is tested. Example: in mode 'specified keys' with
	 * keys DEV and OPS, space DEV is accepted and space TEAM is rejected.
	 */
	public boolean acceptsContentForSpace(Space aSpace) {
		if (aSpace == null) {
			return false;
		}
		return acceptsAllSpaces()
			|| (acceptsGlobalSpaces() && aSpace.isGlobal())
			|| (acceptsSpacesByCategory() && Confluence.spaceHasAnyCategory(
				aSpace.getKey(), getSpaceCategories()))
			|| (acceptsSpacesByKey() && getSpaceKeys().contains(
				aSpace.getKey()));
	}

	/**
	 * Any type string other than the four constants returns false.
	 */
	public boolean acceptsType(String type) {
		return (PAGE_TYPE.equals(type) && isIncludePages())
			|| (BLOGPOST_TYPE.equals(type) && isIncludeBlogposts())
			|| (ATTACHMENT_TYPE.equals(type) && isIncludeFiles())
			|| (SOCIAL_ACTIVITY_TYPE.equals(type) && isIncludeSocial());
	}

	public boolean acceptsAllSpaces() {
		return "all spaces".equals(getSpaceFilter());
	}

	public boolean acceptsGlobalSpaces() {
		return "all global spaces".equals(getSpaceFilter());
	}

	public boolean acceptsSpacesByCategory() {
		return "specified categories".equals(getSpaceFilter());
	}

	public boolean acceptsSpacesByKey() {
		return "specified keys".equals(getSpaceFilter());
	}

	public static void addToFeeds(AbstractLabelableEntityObject labelable,
		String type)
	{
		addToFeeds(labelable, labelable, type);
	}

	/**
	 * Removal runs first, over every feed and the rendered content cache, so an item that no
	 * longer matches a feed also leaves it. Insertion then reaches only the accepting feeds.
	 * itemToAdd is what gets stored and labelable is what the filters test.
	 */
	public static void addToFeeds(AbstractLabelableEntityObject itemToAdd,
		AbstractLabelableEntityObject labelable, String type)
	{
		removeFromFeeds(itemToAdd);
		for (PinboardFeed feed : getFeedsAffecting(itemToAdd, labelable, type))
		{
			try {
				// An IOException is logged per feed and the loop goes on, so one failing cache
				// does not block the others.
				feed.insertToCache(new FeedEntry(itemToAdd));
			} catch (IOException ex) {
				BravelixLog.logError("Unable to add to Pinboard feed: "
					+ itemToAdd, ex);
			}
		}
	}

	/**
	 * The liked object is tested under the social type, so only feeds with social activity enabled
	 * that accept its space and labels get the like. Unlike content, nothing is removed first.
	 */
	public static void addToFeeds(LikeWrapper likeWrapper) {
		AbstractLabelableEntityObject likedObject = likeWrapper.getSubject();
		for (PinboardFeed feed : getFeedsAffecting(likedObject,
			SOCIAL_ACTIVITY_TYPE))
		{
			try {
				feed.insertToCache(new FeedEntry(likeWrapper));
			} catch (IOException ex) {
				BravelixLog.logError("Unable to add to Pinboard feed: "
					+ likeWrapper, ex);
			}
		}
	}

	public static void addToFeeds(Share share) {
		AbstractLabelableEntityObject sharedObject = share.getContentEntity();
		for (PinboardFeed feed : getFeedsAffecting(sharedObject,
			SOCIAL_ACTIVITY_TYPE))
		{
			try {
				feed.insertToCache(new FeedEntry(share));
			} catch (IOException ex) {
				BravelixLog.logError("Unable to add to Pinboard feed: " + share,
					ex);
			}
		}
	}

	/**
	 * Synchronized so that the lazy creation happens only once.
	 */
	public static synchronized Set<PinboardFeed> getAllFeeds() {
		if (allFeeds == null) {
			allFeeds = ConcurrentHashMap.newKeySet();
		}
		return allFeeds;
	}

	public static List<PinboardFeed> getFeedsAffecting(
		AbstractLabelableEntityObject labelable, String type)
	{
		List<PinboardFeed> feeds = new ArrayList<>();
		// get a copy of the all feeds collection so the creation of new feeds
		// during iteration does not throw a concurrent modification exception
		List<PinboardFeed> feedsCopy;
		// Locking on the class object matches the static synchronized feedFor and getAllFeeds, so
		// the copy cannot interleave with a feed being registered.
		synchronized (PinboardFeed.class) {
			feedsCopy = new ArrayList<>(getAllFeeds());
		}
		for (PinboardFeed feed : feedsCopy) {
			if (feed.belongsOnFeed(labelable, type)) {
				feeds.add(feed);
			}
		}
		return feeds;
	}

	public static List<PinboardFeed> getFeedsAffecting(
		AbstractLabelableEntityObject itemToAdd,
		AbstractLabelableEntityObject labelable, String type)
	{
		// The HashSet merges both lookups, so a feed matched both ways appears once; the list
		// order is not tied to registration order.
		Set<PinboardFeed> feeds = new HashSet<>();

		feeds.addAll(getFeedsAffecting(labelable, type));

		if (itemToAdd instanceof Comment) {
			// need to check for referenced files in addition
			feeds.addAll(getFeedsAffecting((Comment) itemToAdd,
				SOCIAL_ACTIVITY_TYPE));
		}

		return new ArrayList<>(feeds);
	}

	/**
	 * Consults only the include labels, so a label that appears only in a feed's exclusions
	 * matches no feed here.
	 */
	public static List<PinboardFeed> getFeedsUsingLabel(Label label) {
		List<PinboardFeed> feeds = new ArrayList<>();
		for (PinboardFeed feed : getAllFeeds()) {
			if (feed.usesLabel(label)) {
				feeds.add(feed);
			}
		}
		return feeds;
	}

	public static void removeFromFeeds(
		AbstractLabelableEntityObject itemToRemove)
	{
		// The FeedEntry built from the item is the key for removal in both the feed caches and the
		// rendered content cache.
		FeedEntry feedEntry = new FeedEntry(itemToRemove);
		removeFromFeeds(feedEntry);
		RenderedContentCache.removeFromCache(feedEntry);
	}

	/**
	 * Walks every registered feed regardless of its filters.
	 */
	public static void removeFromFeeds(FeedEntry feedEntry) {
		for (PinboardFeed feed : getAllFeeds()) {
			try {
				feed.removeFromCache(feedEntry);
			} catch (IOException ex) {
				BravelixLog.logError(
					"Unable to remove handle from Pinboard feed: " + feedEntry,
					ex);
			}
		}
	}

	public static void removeFromFeeds(LikeWrapper likeWrapper) {
		removeFromFeeds(new FeedEntry(likeWrapper));
	}

	public static void resetAllFeeds() {
		for (PinboardFeed feed : getAllFeeds()) {
			feed.reset();
		}
	}

	public static void resetFeedsForEntity(
		AbstractLabelableEntityObject entity, String type)
	{
		for (PinboardFeed feed : getFeedsAffecting(entity, type)) {
			feed.reset();
		}
	}

	public static void resetFeedsForLabel(Label label) {
		for (PinboardFeed feed : getFeedsUsingLabel(label)) {
			feed.reset();
		}
	}

	/**
	 * Likes and shares use their own FeedEntry constructors. Anything else must be a
	 * ConfluenceEntityObject, keyed by its last modification date and handle string; any other
	 * type throws ClassCastException. Entries are appended in list order, so the caller must sort
	 * first.
	 */
	protected void adjustAndCacheResults(List results) throws IOException {
		for (Object result : results) {
			FeedEntry feedEntry;
			if (result instanceof LikeWrapper) {
				feedEntry = new FeedEntry((LikeWrapper) result);
			} else if (result instanceof Share) {
				feedEntry = new FeedEntry((Share) result);
			} else {
				ConfluenceEntityObject ceo = (ConfluenceEntityObject) result;
				feedEntry = new FeedEntry(ceo.getLastModificationDate(),
					Pinboard.getHandleStringFor(ceo));
			}
			getCache().append(feedEntry);
		}
	}

	/**
	 * Checks run in the order type, space, labels. With no include labels, every item passing type
	 * and space is accepted and the exclude list is never consulted. A comment is climbed to its
	 * top-level comment. It is accepted if a referenced attachment itself belongs on the feed;
	 * otherwise it is judged by its page's labels.
	 */
	public boolean belongsOnFeed(AbstractLabelableEntityObject labellable,
		String type)
	{
		if (!acceptsType(type)) {
			return false;
		}
		if (!acceptsContentForSpace(Confluence.getSpace(labellable))) {
			return false;
		}
		if (getLabelsList().isEmpty()) {
			return true;
		}
		if (labellable instanceof Comment) {
			Comment comment = (Comment) labellable;
			while (comment.getParent() != null) {
				comment = comment.getParent();
			}
			for (String filename : extractReferencedFilenames(
				Confluence.getBodyAsString(comment),
				Confluence.getPage(comment)))
			{
				Attachment attachment = Confluence.getAttachment(
					Confluence.getPage(comment), filename);
				// The recursion judges the attachment by its own space and labels under the social
				// type.
				if (belongsOnFeed(attachment, SOCIAL_ACTIVITY_TYPE)) {
					return true;
				}
			}
			// fall back to checking the comment's page
			labellable = Confluence.getPage(comment);
		}
		// Example: with labels a and b, matchAll true and an item labelled only a, hasAllLabels is
		// false, so the item is rejected. With matchAll false the same item is accepted unless it
		// also carries an excluded label.
		boolean noMatch = (isMatchAllLabels() && !Confluence.hasAllLabels(
			labellable, getLabelsList()))
			|| (!isMatchAllLabels() && !Confluence.hasAnyLabel(labellable,
				getLabelsList()))
			|| Confluence.hasAnyLabel(labellable, getExcludeLabelsList());
		return !noMatch;
	}

	/**
	 * Equal cache keys mean equal feeds, which is what lets feedFor deduplicate.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof PinboardFeed
			&& getCacheKey().equals(((PinboardFeed) obj).getCacheKey());
	}

	/**
	 * Collects the 'attachment' parameter of each attachment-reference or attachment macro. A
	 * parse failure is logged and returns the names gathered so far, possibly none.
	 */
	protected List<String> extractReferencedFilenames(String storageFormat,
		AbstractPage pageContext)
	{
		List<String> filenames = new ArrayList<>();
		try {
			for (MacroDefinition macro : MacroParser
				.extractMacrosFromStorageFormat(pageContext, storageFormat,
				"attachment-reference", "attachment"))
			{
				filenames.add(MacroParser.getStringParameter(macro,
					"attachment"));
			}
		} catch (XhtmlException ex) {
			BravelixLog.logError("Failed to parse comment", ex);
		}
		return filenames;
	}

	public ActiveObjects getActiveObjects() {
		return activeObjects;
	}

	/**
	 * Synchronized so that concurrent callers share a single PinboardFeedCache fetched for this
	 * feed.
	 */
	public synchronized PinboardFeedCache getCache() {
		if (cache == null) {
			cache = PinboardFeedCache.get(this);
		}
		return cache;
	}

	/**
	 * Joins the nine filter values with ':' and memoizes the result. Because equals and hashCode
	 * use this key, the filter fields must not change after a feed is registered.
	 */
	public String getCacheKey() {
		if (cacheKey == null) {
			BravelixList elements = new BravelixList();
			elements.add(getLabels());
			elements.add(isMatchAllLabels());
			elements.add(getExcludeLabels());
			elements.add(isIncludePages());
			elements.add(isIncludeBlogposts());
			elements.add(isIncludeFiles());
			elements.add(isIncludeSocial());
			elements.add(getSpaceFilter());
			elements.add(getSpaceKeysOrCategories());
			cacheKey = elements.join(":");
		}
		return cacheKey;
	}

	public String getExcludeLabels() {
		return excludeLabels;
	}

	public List<String> getExcludeLabelsList() {
		if (excludeLabelsList == null) {
			excludeLabelsList = BravelixString.splitCommaSeparated(
				getExcludeLabels());
		}
		return excludeLabelsList;
	}

	/**
	 * Index fields requested by both searches in loadMoreSearchResults; built once per feed.
	 */
	Set<String> fieldsToFetch;

	protected Set<String> getFieldsToFetch() {
		if (fieldsToFetch == null) {
			fieldsToFetch = new HashSet<>();
			fieldsToFetch.add(SearchFieldMappings.HANDLE.getName());
			fieldsToFetch.add(SearchFieldMappings.CONTENT_VERSION.getName());
			fieldsToFetch.add(SearchFieldMappings.SPACE_KEY.getName());
			fieldsToFetch.add(SearchFieldMappings.SPACE_NAME.getName());
			fieldsToFetch.add(SearchFieldMappings.TITLE.getName());
			fieldsToFetch.add(SearchFieldMappings.CONTENT_URL_PATH.getName());
			fieldsToFetch.add(SearchFieldMappings.TYPE.getName());
			fieldsToFetch.add(
				SearchFieldMappings.LAST_MODIFICATION_DATE.getName());
			fieldsToFetch.add(SearchFieldMappings.LAST_MODIFIER.getName());
			fieldsToFetch.add(SearchFieldMappings.CREATION_DATE.getName());
			fieldsToFetch.add(SearchFieldMappings.CREATOR.getName());
		}
		return fieldsToFetch;
	}

	public String getLabels() {
		return labels;
	}

	public List<String> getLabelsList() {
		if (labelsList == null) {
			labelsList = BravelixString.splitCommaSeparated(getLabels());
		}
		return labelsList;
	}

	/**
	 * Refills only when the cache reports it cannot supply count entries after lastEntry, then
	 * returns a copy of the batch. Synchronization keeps concurrent readers from starting
	 * overlapping loads.
	 */
	public synchronized List<FeedEntry> getNextBatch(FeedEntry lastEntry,
		int count) throws Exception
	{
		if (!getCache().hasEnough(lastEntry, count)) {
			loadMoreSearchResults(lastEntry, count);
		}
		return new ArrayList<>(getCache().getNextBatch(lastEntry, count));
	}

	public String getSpaceFilter() {
		return spaceFilter;
	}

	/**
	 * Returns an empty list unless the mode is 'specified categories'; getSpaceKeys does the same
	 * for 'specified keys'.
	 */
	public BravelixList<String> getSpaceCategories() {
		return acceptsSpacesByCategory() ? BravelixString
			.splitCommaOrSpaceSeparated(getSpaceKeysOrCategories())
			: new BravelixList<String>();
	}

	public BravelixList<String> getSpaceKeys() {
		return acceptsSpacesByKey() ? BravelixString
			.splitCommaOrSpaceSeparated(getSpaceKeysOrCategories())
			: new BravelixList<String>();
	}

	public String getSpaceKeysOrCategories() {
		return spaceKeysOrCategories;
	}

	@Override
	public int hashCode() {
		return getCacheKey().hashCode();
	}

	/**
	 * Synchronized on the feed, like getNextBatch, so an insert cannot interleave with a refill.
	 */
	public synchronized void insertToCache(FeedEntry feedEntry)
		throws IOException
	{
		getCache().insert(feedEntry);
	}

	public boolean isIncludeBlogposts() {
		return includeBlogposts;
	}

	public boolean isIncludeFiles() {
		return includeFiles;
	}

	public boolean isIncludePages() {
		return includePages;
	}

	public boolean isIncludeSocial() {
		return includeSocial;
	}

	public boolean isMatchAllLabels() {
		return matchAllLabels;
	}

	/**
	 * Loads one window older than lastEntry. It takes content matching the filters up to
	 * latestDate, newest first and capped at maxResults. If social is on, it adds comments, likes
	 * and shares that fall between the oldest content item's creation date and latestDate.
	 * Everything is merged, sorted and appended to the cache.
	 */
	public void loadMoreSearchResults(FeedEntry lastEntry, int maxResults)
		throws Exception
	{
		// always fetch at least 100 items
		maxResults = Math.max(maxResults, 100);

		// With no last entry, or when its handle does not resolve to an EntityObject, the window
		// ends at the current time.
		Object lastViewed = lastEntry != null ? Confluence
			.getEntityFor(new HibernateHandle(lastEntry.getHandle())) : null;

		Date latestDate = lastViewed instanceof EntityObject ? ((EntityObject) lastViewed)
			.getLastModificationDate() : new Date();

		List<SearchResult> searchResults = new ArrayList<>();

		List<ContentTypeEnum> contentTypes = new ArrayList<>();
		if (isIncludePages()) {
			contentTypes.add(ContentTypeEnum.PAGE);
		}
		if (isIncludeBlogposts()) {
			contentTypes.add(ContentTypeEnum.BLOG);
		}
		if (isIncludeFiles()) {
			contentTypes.add(ContentTypeEnum.ATTACHMENT);
		}

		SearchResults contentResults = ContentSearch.searchByDateAndLabel(
			getFieldsToFetch(),
			ContentSearch.spaceCategoryQuery(getSpaceFilter()),
			ContentSearch.inSpaceQuery(getSpaceFilter(),
			BravelixString.splitCommaOrSpaceSeparated(getSpaceKeysOrCategories())),
			ContentSearch.contentTypeQuery(contentTypes),
			ContentSearch.dateRangeQuery(null, latestDate),
			ContentSearch.labelsQuery(
				BravelixString.splitCommaSeparated(getLabels()),
				isMatchAllLabels(),
				BravelixString.splitCommaSeparated(getExcludeLabels())), 0,
			maxResults, ContentSearch.searchSort("most recent"));
		searchResults.addAll(contentResults.getAll());

		SearchResult earliestContent = new BravelixList<SearchResult>(
			contentResults.getAll()).last();
		// Without any content there is no lower bound for the social window, so nothing at all is
		// appended, not even comments, likes or shares.
		if (earliestContent == null) {
			return;
		}
		Date earliestDate = earliestContent.getCreationDate();

		if (isIncludeSocial()) {
			contentTypes = new ArrayList<>();
			contentTypes.add(ContentTypeEnum.COMMENT);
			SearchResults commentResults = ContentSearch.searchByDate(
				getFieldsToFetch(),
				ContentSearch.spaceCategoryQuery(getSpaceFilter()),
				ContentSearch.inSpaceQuery(
				getSpaceFilter(), BravelixString
					.splitCommaOrSpaceSeparated(getSpaceKeysOrCategories())),
				ContentSearch.contentTypeQuery(contentTypes),
				ContentSearch.dateRangeQuery(earliestDate, latestDate), null,
				null, ContentSearch.searchSort("most recent"));
			// Comments here are judged by their page, not by their own labels or by the files they
			// reference.
			for (SearchResult result : commentResults) {
				ConfluenceEntityObject entity = Confluence.getEntityFor(result);
				if (entity instanceof Comment && belongsOnFeed(
					Confluence.getPage((Comment) entity), SOCIAL_ACTIVITY_TYPE))
				{
					searchResults.add(result);
				}
			}
		}
		List results = new ArrayList<>();
		List<ContentEntityObject> likableObjects = new ArrayList<>();
		for (SearchResult searchResult : searchResults) {
			ConfluenceEntityObject ceo = Confluence.getEntityFor(searchResult
				.getHandle());
			results.add(ceo);
			if (ceo instanceof ContentEntityObject) {
				likableObjects.add((ContentEntityObject) ceo);
			}
		}
		if (isIncludeSocial()) {
			Map<Long, List<Like>> likes = Confluence.getLikeManager().getLikes(
				likableObjects);
			// The null checks fall back to open bounds. Example: with earliest 1000 ms and latest
			// 5000 ms, a like at 5000 is kept and a like at 999 is dropped.
			long earliestTime = earliestDate == null ? 0 : earliestDate
				.getTime();
			long latestTime = latestDate == null ? Long.MAX_VALUE : latestDate
				.getTime();
			for (List<Like> likeList : likes.values()) {
				for (Like like : likeList) {
					if (like.getCreatedDate().getTime() >= earliestTime
						&& like.getCreatedDate().getTime() <= latestTime)
					{
						results.add(new LikeWrapper(like));
					}
				}
			}
			List<Share> shares = Share.getSharesByTimestamp(
				getActiveObjects(), earliestTime, latestTime);
			for (Share share : shares) {
				ContentEntityObject ceo = share.getContentEntity();
				// A share on a comment is tested against the comment's page.
				if (ceo instanceof Comment) {
					ceo = Confluence.getPage((Comment) ceo);
				}
				if (belongsOnFeed(ceo, SOCIAL_ACTIVITY_TYPE))
				{
					results.add(share);
				}
			}
		}
		// Sorting before the append fixes the order in which entries reach the cache.
		Collections.sort(results, new LastModifiedSortOrder(true));
		adjustAndCacheResults(results);
	}

	public synchronized void removeFromCache(FeedEntry feedEntry)
		throws IOException
	{
		getCache().remove(feedEntry);
	}

	public synchronized void reset() {
		// Fetches the cache afresh from PinboardFeedCache.get instead of going through the field
		// that getCache fills.
		PinboardFeedCache.get(this).reset();
	}

	public boolean usesLabel(Label label) {
		return usesLabel(label.getName());
	}

	/**
	 * Requires an exact match against the split include labels.
	 */
	public boolean usesLabel(String labelString) {
		return getLabelsList().contains(labelString);
	}

}
