/*
 * Base for the tiles that turn a feed entry into HTML. The static get loads the entry's entity by
 * its Hibernate handle, skips it if the current user can't view it, and picks the subclass.
 * Callers then use getRenderedContent, which first checks the subclass's page context, serves
 * cached HTML for the feed entry, and otherwise calls renderContent and caches what it returns.
 * Subclasses render through the shared Velocity context built here.
 */
package com.bravelix.pinboards.model;

import bucket.core.persistence.hibernate.HibernateHandle;

import com.atlassian.bonnie.Handle;
import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.persistence.AnyTypeDao;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.setup.webwork.ConfluenceVelocityManager;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.pinboards.cache.RenderedContentCache;

import java.io.IOException;
import java.util.Map;

import org.apache.velocity.context.Context;

public abstract class Tile {
	protected FeedEntry feedEntry;
	protected AbstractLabelableEntityObject content;
	protected ConfluenceActionSupport action;

	protected Tile(FeedEntry feedEntry, AbstractLabelableEntityObject content,
			ConfluenceActionSupport action) {
		this.feedEntry = feedEntry;
		this.content = content;
		this.action = action;
	}

	public static Tile get(FeedEntry feedEntry, AnyTypeDao anyTypeDao,
			ConfluenceActionSupport action) throws Exception {
		Handle handle = new HibernateHandle(feedEntry.getHandle());
		Object ceo = anyTypeDao.findByHandle(handle);

		// Checked before the type dispatch, so an unviewable entry of any type, likes included, is
		// skipped before a tile is built.
		if (!Confluence.hasPermission(Permission.VIEW, ceo)) {
			// return null here so we skip this entry
			return null;
		}
		// Pin type wins over entity type: a like on a page builds a LikeTile, not a PageTile.
		if (feedEntry.getPinType() == PinType.LIKE) {
			return new LikeTile(feedEntry, (AbstractLabelableEntityObject) ceo, action);
		}
		if (ceo instanceof AbstractPage) {
			return new PageTile(feedEntry, (AbstractPage) ceo, action);
		}
		if (ceo instanceof Attachment) {
			return new AttachmentTile(feedEntry, (Attachment) ceo, action);
		}
		if (ceo instanceof Comment) {
			return new CommentTile(feedEntry, (Comment) ceo, action);
		}

		// An entity of any other type is removed from the feeds before the exception reports the
		// entry.
		PinboardFeed.removeFromFeeds(feedEntry);
		throw new Exception("Couldn't find content for feed entry: " + feedEntry);
	}

	public ConfluenceActionSupport getAction() {
		return action;
	}

	public AbstractLabelableEntityObject getContent() {
		return content;
	}

	public FeedEntry getFeedEntry() {
		return feedEntry;
	}

	abstract protected AbstractPage getPageContext();

	public String getRenderedContent() throws IOException {
		if (getPageContext() == null) {
			// if page can't be found, don't return any rendered result
			return null;
		}

		// The cache is keyed only by the feed entry, so a hit skips renderContent entirely.
		String renderedContent = RenderedContentCache.cachedContent(getFeedEntry());
		if (renderedContent != null) {
			return renderedContent;
		}

		renderedContent = renderContent();
		RenderedContentCache.cacheContent(renderedContent, getFeedEntry());
		return renderedContent;
	}

	/**
	 * Builds the context every tile template sees: req holds the default macro Velocity values
	 * plus contextPath, contentHTML carries the already rendered body, and ceo and feedEntry are
	 * this tile's entity and entry.
	 */
	@SuppressWarnings("unchecked")
	protected Context getVelocityContext(String renderedContent) {
		Map<String, Object> request = MacroUtils.defaultVelocityContext();
		request.put("contextPath", Confluence.getContextPath());

		Context context = ConfluenceVelocityManager.getConfluenceVelocityContext();
		context.put("req", request);
		context.put("action", getAction());
		context.put("user", Confluence.getConfluenceUser());
		context.put("contentHTML", renderedContent);
		context.put("ceo", getContent());
		context.put("feedEntry", getFeedEntry());
		return context;
	}

	abstract protected String renderContent() throws IOException;

	protected String renderVelocityTemplate(String template, Context velocityContext)
			throws IOException {
		return Confluence.renderWithVelocityContext(template, velocityContext);
	}

	/**
	 * The overload every subclass uses: it wraps the rendered body in the standard context, then
	 * delegates.
	 */
	protected String renderVelocityTemplate(String template, String renderedContent)
			throws IOException {
		return renderVelocityTemplate(template, getVelocityContext(renderedContent));
	}
}
