/*
 * Runs the pinboard and attachment-reference macros on pages made through the host and checks what
 * they render. board() renders a pinboard and reads every data- attribute of its markup into a
 * map; the first test feeds that map back into a LoadPinboardAction, as the board's script does,
 * so one set of settings drives both the render and the first batch.
 */
package com.bravelix.pinboards.macros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Page;
import com.bravelix.pinboards.PinboardsHost;
import com.bravelix.pinboards.actions.LoadPinboardAction;
import com.bravelix.pinboards.example.PinboardsExample;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class MacrosTest extends PinboardsHost {

	/**
	 * The board's settings, as its script reads them.
	 */
	protected Map<String, String> board(Map<String, String> parameters, Page page) throws Exception {
		String html = new PinboardMacro().execute(parameters, "", new ConversionContext(page));
		// The markup is passed as the failure message, so a miss prints the whole render.
		assertTrue(html.contains("EVALUATION LICENSE"), html);
		Map<String, String> settings = new HashMap<>();
		// Names are lower-case letters and hyphens after data-, and values are the raw text
		// between the quotes: data-tile-width="293" becomes tile-width → 293, and a repeated name
		// keeps its last value.
		Matcher setting = Pattern.compile("data-([a-z-]+)=\"([^\"]*)\"").matcher(html);
		while (setting.find()) {
			settings.put(setting.group(1), setting.group(2));
		}
		return settings;
	}

	@Test
	void pinboardShowsABoardOfItsPageSpace() throws Exception {
		Page home = page("Home", team, 3);
		page("Plan", team, 2, "a");
		page("Diary", personal, 1, "b");
		Map<String, String> settings = board(Map.of("labels", "a, b"), home);
		// With only labels given, "a, b" comes back as a,b, every include flag is true, and the
		// filter is specified keys with TEAM as the default key, taken from Home since no key was
		// given.
		assertEquals("a,b true true true true 293 520 specified keys TEAM", String.join(" ", settings.get("labels"),
			settings.get("include-pages"), settings.get("include-blogposts"), settings.get("include-files"),
			settings.get("include-social"), settings.get("tile-width"), settings.get("tile-max-content-height"),
			settings.get("space-filter"), settings.get("default-space-key")));

		// the board's first batch, asked for as its script does
		LoadPinboardAction action = new LoadPinboardAction(null, activeObjects);
		action.setLabels(settings.get("labels"));
		action.setSpaceFilter(settings.get("space-filter"));
		// No attribute of this name is asserted above; if the markup has none, the map gives null
		// and null goes in.
		action.setSpaceKeysOrCategories(settings.get("space-keys-or-categories"));
		action.setDefaultSpaceKey(settings.get("default-space-key"));
		action.setIncludePages(Boolean.parseBoolean(settings.get("include-pages")));
		// Only Plan comes back: Diary is in the personal space, outside the TEAM key the filter
		// names, and Home was made without the strings a or b.
		assertEquals(List.of("page Plan"), load(action));
	}

	@Test
	void pinboardTakesTheGivenSettings() throws Exception {
		Map<String, String> settings = board(Map.of("include-files", "true", "tile-width", "300",
			"tile-max-content-height", "400", "key", "~alice", "space-filter", "all spaces"), page("Home", team, 1));
		// String.join writes null as "null", so the empty slots show that include-pages and
		// include-social are present but empty when not given: "", true, "", 300, 400, all spaces
		// and ~alice join to the expected text.
		assertEquals(" true  300 400 all spaces ~alice", String.join(" ", settings.get("include-pages"),
			settings.get("include-files"), settings.get("include-social"), settings.get("tile-width"),
			settings.get("tile-max-content-height"), settings.get("space-filter"), settings.get("default-space-key")));
		MacroExecutionException unknown = assertThrows(MacroExecutionException.class,
			() -> new PinboardMacro().execute(Map.of("key", "NONE"), "", new ConversionContext(page("Home", team, 1))));
		assertEquals("There is no space with the key NONE.", unknown.getMessage());
	}

	@Test
	void attachmentReferenceLinksToTheFileOfThePage() throws Exception {
		Page page = page("Plan", team, 2);
		PinboardsExample.save(new Attachment("plan.pdf", page), 1);
		// The expected link is built from the page id and the file name; trim() drops whitespace
		// around the rendered markup.
		assertEquals("<a class=\"attachment-reference\" href=\"/download/attachments/" + page.getId()
			+ "/plan.pdf\">plan.pdf</a>", new AttachmentReferenceMacro().execute(Map.of("attachment", "plan.pdf"), "",
			new ConversionContext(page)).trim());
		// Other has no attachments, because an Attachment joins only the list of the content it is
		// made with.
		MacroExecutionException missing = assertThrows(MacroExecutionException.class,
			() -> new AttachmentReferenceMacro().execute(Map.of("attachment", "plan.pdf"), "",
			new ConversionContext(page("Other", team, 1))));
		assertEquals("The file plan.pdf is not attached to this page.", missing.getMessage());
	}

}
