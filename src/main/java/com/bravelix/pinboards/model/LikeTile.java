/*
 * Renders a like pin as a tile that shows the liked content itself: the liked entity's body is
 * rendered against its page and placed into the like template. For a liked comment the page is the
 * comment's owner; any other liked entity is treated as the page itself.
 */
package com.bravelix.pinboards.model;

import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Comment;
import com.bravelix.core.confluence.Confluence;

import java.io.IOException;

public class LikeTile extends Tile {
	public static final String PINBOARD_COMMENT_TEMPLATE = "pinboards/html/macros/pinboard-like-template.html";

	protected LikeTile(FeedEntry feedEntry, AbstractLabelableEntityObject content,
			ConfluenceActionSupport action) {
		super(feedEntry, content, action);
	}

	public ContentEntityObject getLikedEntity() {
		return (ContentEntityObject) getContent();
	}

	@Override
	public AbstractPage getPageContext() {
		return (AbstractPage) ((getLikedEntity() instanceof Comment) ? ((Comment) getLikedEntity())
				.getOwner() : getLikedEntity());
	}

	@Override
	protected String renderContent() throws IOException {
		// One helper reads the body whatever kind of entity was liked, so page and comment likes
		// share this path.
		String storageFormat = Confluence.getBodyAsString(getLikedEntity());
		String renderedContent = Confluence.render(storageFormat, getPageContext());
		return renderVelocityTemplate(PINBOARD_COMMENT_TEMPLATE, renderedContent);
	}
}
