/*
 * Base for all pinboard tiles. The static get methods turn a feed entry into a Confluence entity
 * and choose the tile subclass. getRenderedTile wraps the subclass's rendered body in its Velocity
 * template and caches the result per feed entry. get returns null for unparsable handles, content
 * the user cannot view, deleted content, and entity types no tile handles; the last case also
 * removes the entry from feeds. Share and like tiles call back into get to render the content they
 * point to.
 */
package com.bravelix.pinboards.tiles;

import com.atlassian.bonnie.Handle;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.persistence.hibernate.HibernateHandle;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.security.Permission;
import com.bravelix.core.confluence.BravelixVelocityContext;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.pinboards.cache.RenderedContentCache;
import com.bravelix.pinboards.model.FeedEntry;
import com.bravelix.pinboards.model.PinType;
import com.bravelix.pinboards.model.PinboardFeed;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

public abstract class Tile {

	protected FeedEntry feedEntry;
	protected ConfluenceEntityObject content;
	protected ConfluenceActionSupport action;

	protected Tile(FeedEntry feedEntry, ConfluenceEntityObject content, ConfluenceActionSupport action) {
		this.feedEntry = feedEntry;
		this.content = content;
		this.action = action;
	}

	/**
	 * The order matters. Pin type is checked before entity type, so a liked page becomes a
	 * LikeTile rather than a PageTile.
	 */
	public static Tile get(FeedEntry feedEntry, ConfluenceEntityObject ceo, ConfluenceActionSupport action) {
		if (!Confluence.hasPermission(Permission.VIEW, ceo)) {
			return null;
		}

		// Only ContentEntityObject exposes a deleted flag, so other entity types skip this check.
		if (ceo instanceof ContentEntityObject && ((ContentEntityObject) ceo).isDeleted()) {
			return null;
		}

		if (feedEntry.getPinType() == PinType.LIKE) {
			return new LikeTile(feedEntry, ceo, action);
		}

		if (feedEntry.getPinType() == PinType.SHARE) {
			return new ShareTile(feedEntry, ceo, action);
		}

		if (ceo instanceof AbstractPage) {
			return new PageTile(feedEntry, ceo, action);
		}

		if (ceo instanceof Attachment) {
			return new AttachmentTile(feedEntry, ceo, action);
		}

		if (ceo instanceof Comment) {
			return new CommentTile(feedEntry, ceo, action);
		}

		// An entry reaching this point matches no tile type. It is removed through
		// PinboardFeed.removeFromFeeds and logged with a warning.
		PinboardFeed.removeFromFeeds(feedEntry);
		BravelixLog.logWarning("Couldn't find content for feed entry: " + feedEntry);
		return null;
	}

	public static Tile get(FeedEntry feedEntry, ConfluenceActionSupport action) {
		Handle handle;
		try {
			// The stored handle string is parsed into a HibernateHandle, and a malformed string
			// throws ParseException.
			handle = new HibernateHandle(feedEntry.getHandle());
		} catch (ParseException ex) {
			BravelixLog.logError("Failed to parse object handle: " + feedEntry.getHandle());
			return null;
		}
		// The resolved entity goes through the overload above, which makes every permission,
		// deletion and type decision.
		ConfluenceEntityObject ceo = Confluence.getEntityFor(handle);
		return get(feedEntry, ceo, action);
	}

	public ConfluenceActionSupport getAction() {
		return action;
	}

	public ConfluenceEntityObject getContent() {
		return content;
	}

	public FeedEntry getFeedEntry() {
		return feedEntry;
	}

	protected abstract AbstractPage getPageContext();

	public abstract String getRenderedContent() throws IOException;

	public String getRenderedTile() throws IOException {
		// Without a page context no tile is rendered. The cache is neither read nor written in
		// that case.
		if (getPageContext() == null) {
			return null;
		}
		// The cache is keyed by feed entry. A hit skips both body rendering and template
		// rendering.
		String renderedContent = RenderedContentCache.cachedContent(getFeedEntry());
		if (renderedContent != null) {
			return renderedContent;
		}
		// The subclass body is rendered first and becomes contentHTML inside the subclass's
		// template.
		renderedContent = renderVelocityTemplate(getTemplateLocation(), getRenderedContent());
		// The finished tile is stored, so later calls for the same feed entry return this string
		// unchanged.
		RenderedContentCache.cacheContent(renderedContent, getFeedEntry());
		return renderedContent;
	}

	public abstract String getTemplateLocation();

	protected Map<String, Object> getVelocityContext(String renderedContent) {
		// Starts from the shared default Velocity context, then adds contentHTML, ceo and
		// feedEntry for the templates to use.
		Map velocityContext = BravelixVelocityContext.getDefaultVelocityContext();
		velocityContext.put("contentHTML", renderedContent);
		velocityContext.put("ceo", getContent());
		velocityContext.put("feedEntry", getFeedEntry());
		return velocityContext;
	}

	protected String renderVelocityTemplate(String template, Map velocityContext) throws IOException {
		return Confluence.renderWithVelocityContext(template, velocityContext);
	}

	/**
	 * Convenience overload that builds the standard context around the given HTML before
	 * rendering.
	 */
	protected String renderVelocityTemplate(String template, String renderedContent) throws IOException {
		return renderVelocityTemplate(template, getVelocityContext(renderedContent));
	}


}
