/*
 * Renders a comment pin as a tile: the comment's storage-format body is rendered against the page
 * that owns it and placed into the comment template through the Velocity context that Tile builds.
 */
package com.bravelix.pinboards.model;

import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Comment;
import com.bravelix.core.confluence.Confluence;

import java.io.IOException;

public class CommentTile extends Tile {
	public static final String PINBOARD_COMMENT_TEMPLATE = "pinboards/html/macros/pinboard-comment-template.html";

	protected CommentTile(FeedEntry feedEntry, AbstractLabelableEntityObject content,
			ConfluenceActionSupport action) {
		super(feedEntry, content, action);
	}

	public Comment getComment() {
		return (Comment) getContent();
	}

	@Override
	public AbstractPage getPageContext() {
		return (getComment().getOwner() instanceof AbstractPage) ? (AbstractPage) getComment()
				.getOwner()
				: null;
	}

	@Override
	protected String renderContent() throws IOException {
		String storageFormat = getComment().getBodyAsString();
		String renderedContent = Confluence.render(storageFormat, getPageContext());
		getVelocityContext(renderedContent);
		return renderVelocityTemplate(PINBOARD_COMMENT_TEMPLATE, renderedContent);
	}
}
