/*
 * Builds a pinboard tile for a page. It renders the body of the page's first excerpt macro, or
 * failing that its first theme-press block macro, or failing both the whole page body. A body
 * containing the pinboard macro is replaced by a localized error message.
 */
package com.bravelix.pinboards.tiles;

import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.util.HtmlUtil;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.confluence.MacroParser;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixString;
import com.bravelix.pinboards.model.FeedEntry;
import com.bravelix.pinboards.model.Pinboard;

import java.io.IOException;
import java.util.Arrays;

public class PageTile extends Tile {

	public static final String PINBOARD_PAGE_TEMPLATE = "pinboards/html/macros/pinboard-page-template.vm";

	protected PageTile(FeedEntry feedEntry, ConfluenceEntityObject content,
			ConfluenceActionSupport action) {
		super(feedEntry, content, action);
	}

	@Override
	public AbstractPage getPageContext() {
		return (AbstractPage) getContent();
	}

	@Override
	public String getRenderedContent() throws IOException {
		// This stays null if neither macro exists, which leads to the whole-body fallback below.
		String storageFormat = null;
		// Prefer the body of an excerpt or content-block macro over the whole page
		try {
			// The excerpt macro is checked first, so a page with both macros shows its excerpt.
			MacroDefinition macro = MacroParser.firstMacro(getPageContext(), "excerpt");
			if (macro == null) {
				macro = MacroParser.firstMacro(getPageContext(), Pinboard.THEME_PRESS_BLOCK_MACRO_KEY);
			}
			if (macro != null) {
				storageFormat = macro.getBodyText();
			}
		} catch (XhtmlException ex) {
			BravelixLog.logError("Unable to parse blocks from " + getPageContext(), ex);
			// A parse failure makes the content null, and getRenderedTile passes that null to the
			// template as contentHTML.
			return null;
		}
		// A macro whose body is empty or unset also falls back. For example, an empty excerpt
		// shows the whole page.
		if (!BravelixString.isSet(storageFormat)) {
			storageFormat = Confluence.getBodyAsString(getPageContext());
		}
		// This check runs on whichever storage text was chosen, excerpt or full body.
		if (MacroParser.hasMacroInStorageFormat(getPageContext(), storageFormat, Pinboard.MACRO_KEY)) {
			return Confluence.getText("com.bravelix.pinboards.error.cannot.render.page.with.pinboard.macro", Arrays
					.asList(HtmlUtil.htmlEncode(getPageContext().getTitle())));
		}
		return Confluence.render(storageFormat, getPageContext());
	}

	@Override
	public String getTemplateLocation() {
		return PINBOARD_PAGE_TEMPLATE;
	}

}
