/*
 * Renders a liked entity by building a separate tile for that entity and reusing its rendered
 * body. The like template wraps that body through Tile.getRenderedTile.
 */
package com.bravelix.pinboards.tiles;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Comment;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.pinboards.model.FeedEntry;

import java.io.IOException;

public class LikeTile extends Tile {

	public static final String PINBOARD_LIKE_TEMPLATE = "pinboards/html/macros/pinboard-like-template.vm";

	protected LikeTile(FeedEntry feedEntry, ConfluenceEntityObject content,
			ConfluenceActionSupport action) {
		super(feedEntry, content, action);
	}

	public ConfluenceEntityObject getLikedEntity() {
		return getContent();
	}

	@Override
	public AbstractPage getPageContext() {
		// A liked comment resolves to its owning page. Any other liked entity is used directly as
		// the page.
		return (AbstractPage) (getLikedEntity() instanceof Comment ? Confluence
				.getPage((Comment) getLikedEntity()) : getLikedEntity());
	}

	@Override
	public String getRenderedContent() throws IOException {
		// Tile.get builds the inner tile from a fresh FeedEntry for the liked entity. It checks
		// view permission and deletion again, then picks the tile type.
		Tile likedObjectTile = Tile.get(new FeedEntry(getLikedEntity()), getLikedEntity(), getAction());
		return likedObjectTile.getRenderedContent();
	}

	@Override
	public String getTemplateLocation() {
		return PINBOARD_LIKE_TEMPLATE;
	}

}
