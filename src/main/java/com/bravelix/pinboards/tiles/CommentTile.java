/*
 * Builds a pinboard tile for a comment. The comment's storage-format body is rendered in the
 * context of the page that owns the comment. That output is then wrapped in an in-response-to
 * template. getRenderedTile later wraps the result again in the outer comment template.
 */
package com.bravelix.pinboards.tiles;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.util.HtmlUtil;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.confluence.MacroParser;
import com.bravelix.pinboards.model.FeedEntry;
import com.bravelix.pinboards.model.Pinboard;

import java.io.IOException;
import java.util.Arrays;

public class CommentTile extends Tile {

	public static final String PINBOARD_COMMENT_TEMPLATE = "pinboards/html/macros/pinboard-comment-template.vm";
	public static final String PINBOARD_COMMENT_WITH_IN_RESPONSE_TO_TEMPLATE = "pinboards/html/macros/includes/comment-with-in-response-to.vm";

	protected CommentTile(FeedEntry feedEntry, ConfluenceEntityObject content,
			ConfluenceActionSupport action) {
		super(feedEntry, content, action);
	}

	public Comment getComment() {
		return (Comment) getContent();
	}

	@Override
	public AbstractPage getPageContext() {
		return Confluence.getPage(getComment());
	}

	@Override
	public String getRenderedContent() throws IOException {
		String storageFormat = getComment().getBodyAsString();
		// If the body contains the pinboard macro, it is not rendered. The tile gets a localized
		// error text whose single argument is the owning page's title, HTML-encoded.
		if (MacroParser.hasMacroInStorageFormat(getPageContext(), storageFormat, Pinboard.MACRO_KEY)) {
			return Confluence.getText("com.bravelix.pinboards.error.cannot.render.page.with.pinboard.macro", Arrays
					.asList(HtmlUtil.htmlEncode(getPageContext().getTitle())));
		}
		String commentContent = Confluence.render(storageFormat, getPageContext());

		// Include the "In response to" link to the comment on the origin
		// page.
		return renderVelocityTemplate(PINBOARD_COMMENT_WITH_IN_RESPONSE_TO_TEMPLATE, commentContent);
	}

	@Override
	public String getTemplateLocation() {
		// This is the outer template that Tile.getRenderedTile applies around the in-response-to
		// output.
		return PINBOARD_COMMENT_TEMPLATE;
	}

}
