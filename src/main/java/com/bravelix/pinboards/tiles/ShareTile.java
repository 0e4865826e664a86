/*
 * Builds a tile for a shared entity, which can be a comment, an attachment or a page. The body
 * comes from a nested tile built for the shared entity itself. The share template wraps that body
 * through Tile.getRenderedTile.
 */
package com.bravelix.pinboards.tiles;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.pinboards.model.FeedEntry;

import java.io.IOException;

public class ShareTile extends Tile {

	public static final String PINBOARD_SHARE_TEMPLATE = "pinboards/html/macros/pinboard-share-template.vm";

	protected ShareTile(FeedEntry feedEntry, ConfluenceEntityObject content,
			ConfluenceActionSupport action) {
		super(feedEntry, content, action);
	}

	@Override
	public AbstractPage getPageContext() {
		// Comments and attachments resolve to the page that owns them. Anything else is cast
		// directly to a page.
		if (isComment()) {
			return Confluence.getPage((Comment) getSharedEntity());
		}
		if (isAttachment()) {
			return Confluence.getPage((Attachment) getSharedEntity());
		}
		return (AbstractPage) getSharedEntity();
	}

	@Override
	public String getRenderedContent() throws IOException {
		// Tile.get builds the inner tile from a new FeedEntry for the shared entity. It checks
		// view permission and deletion again before choosing the type.
		Tile sharedObjectTile = Tile.get(new FeedEntry(getSharedEntity()), getSharedEntity(), getAction());
		return sharedObjectTile.getRenderedContent();
	}

	@Override
	public String getTemplateLocation() {
		return PINBOARD_SHARE_TEMPLATE;
	}

	public ConfluenceEntityObject getSharedEntity() {
		return getContent();
	}

	protected boolean isAttachment() {
		return getSharedEntity() instanceof Attachment;
	}

	protected boolean isComment() {
		return getSharedEntity() instanceof Comment;
	}

}
