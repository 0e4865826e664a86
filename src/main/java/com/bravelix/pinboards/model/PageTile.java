/*
 * Renders a page pin as a tile. A page that itself contains a pinboard macro is not rendered; a
 * localized message naming it is returned instead. Otherwise the tile shows one block of the page:
 * the body of the first excerpt macro, else of the first content-block macro, else the whole page
 * body. That block is rendered against the page and placed into the page template.
 */
package com.bravelix.pinboards.model;

import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.util.HtmlUtil;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.confluence.MacroParser;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixString;

import java.io.IOException;
import java.util.Arrays;

public class PageTile extends Tile {
	public static final String PINBOARD_PAGE_TEMPLATE = "pinboards/html/macros/pinboard-page-template.html";

	protected PageTile(FeedEntry feedEntry, AbstractLabelableEntityObject content,
			ConfluenceActionSupport action) {
		super(feedEntry, content, action);
	}

	@Override
	public AbstractPage getPageContext() {
		return (AbstractPage) getContent();
	}

	@Override
	protected String renderContent() throws IOException {
		if (MacroParser.hasMacro(getPageContext(), "pinboard")) {
			// The page title is HTML-encoded before it goes into the message, since the text is
			// returned in place of rendered HTML.
			return Confluence.getText("com.bravelix.pinboards.error.cannot.render.page.with.pinboard.macro",
					Arrays.asList(HtmlUtil.htmlEncode(getPageContext().getTitle())));
		}

		// look for content blocks
		String storageFormat = null;
		try {
			MacroDefinition macro = MacroParser.firstMacro(getPageContext(), "excerpt");
			if (macro == null) {
				macro = MacroParser.firstMacro(getPageContext(), "content-block");
			}
			storageFormat = (macro != null) ? macro.getBodyText() : null;
		} catch (XhtmlException ex) {
			BravelixLog.logError("Unable to parse blocks from " + getPageContext(), ex);
			return null;
		}

		// if no content blocks are used, render the entire page
		if (!BravelixString.isSet(storageFormat)) {
			storageFormat = Confluence.getBodyAsString(getPageContext());
		}

		String renderedContent = Confluence.render(storageFormat, getPageContext());
		return renderVelocityTemplate(PINBOARD_PAGE_TEMPLATE, renderedContent);
	}
}
