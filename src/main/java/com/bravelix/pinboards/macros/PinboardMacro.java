/*
 * Prepares a pinboard view and renders it through a Velocity template. After the base macro runs,
 * execute validates an optional space key, fills defaults for the content-type switches and tile
 * sizes, and chooses the space. It then adds the label list and renders. Switches and tile sizes
 * go into the Velocity context under their parameter-name constants, while the label list and
 * space use labelList and space.
 */
package com.bravelix.pinboards.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.macros.BravelixMacroContext;
import com.bravelix.core.macros.BravelixNoBodyMacro;

import java.util.Arrays;
import java.util.Map;

public class PinboardMacro extends BravelixNoBodyMacro {
	// ===========================================================
	// CONSTANTS
	// ===========================================================
	public static final String TEMPLATE_NAME = "pinboards/templates/macros/pinboard.vm";
	public static final String SPACE_FILTER_PARAM = "space-filter";
	public static final String SPACE_CATEGORIES_PARAM = "space-categories";
	public static final String EXCLUDE_SPACE_CATEGORIES_PARAM = "exclude-space-categories";
	public static final String LABELS_PARAM = "labels";
	public static final String TILE_WIDTH_PARAM = "tile-width";
	public static final String TILE_MAX_CONTENT_HEIGHT_PARAM = "tile-max-content-height";
	public static final String INCLUDE_PAGES_PARAM = "include-pages";
	public static final String INCLUDE_BLOGPOSTS_PARAM = "include-blogposts";
	public static final String INCLUDE_FILES_PARAM = "include-files";
	public static final String INCLUDE_SOCIAL_PARAM = "include-social";

	// ===========================================================
	// Implements/Overrides
	// ===========================================================

	/**
	 * @param body the body is optional on a macro
	 * @param conversionContext passed down by the macro framework
	 */
	@Override
	public synchronized String execute(Map parameters, String body,
			ConversionContext conversionContext)
			throws MacroExecutionException {

		super.execute(parameters, body, conversionContext);

		BravelixMacroContext macroContext = new BravelixMacroContext(parameters,
				body, conversionContext);

		// A key that is given but names no existing space aborts rendering with a localized error
		// citing that key. When no key is given, the check is skipped and the macro's own space is
		// used further down.
		if (macroContext.hasStringValue("key")
				&& !Confluence.isSpace(macroContext.stringValue("key"))) {
			throw new MacroExecutionException(
					Confluence.getText(
							"com.bravelix.pinboards.space.key.does.not.exist",
							Arrays.asList(macroContext.stringValue("key"))));
		}
		// When none of the four include switches is true, all four are put into the context as
		// true, so a macro with no type chosen shows every type. If at least one switch is true,
		// nothing is added here.
		if (!macroContext.booleanValue(INCLUDE_PAGES_PARAM)
				&& !macroContext.booleanValue(INCLUDE_BLOGPOSTS_PARAM)
				&& !macroContext.booleanValue(INCLUDE_FILES_PARAM)
				&& !macroContext.booleanValue(INCLUDE_SOCIAL_PARAM)) {
			macroContext.velocityContextAdd(INCLUDE_PAGES_PARAM, true);
			macroContext.velocityContextAdd(INCLUDE_BLOGPOSTS_PARAM, true);
			macroContext.velocityContextAdd(INCLUDE_FILES_PARAM, true);
			macroContext.velocityContextAdd(INCLUDE_SOCIAL_PARAM, true);
		}

		// The second argument to integerValue is the fallback when the parameter is absent:
		// tile-width=400 yields 400, no tile-width yields 293, and a missing maximum content
		// height yields 520.
		macroContext.velocityContextAdd(TILE_WIDTH_PARAM,
				macroContext.integerValue(TILE_WIDTH_PARAM, 293));
		macroContext.velocityContextAdd(TILE_MAX_CONTENT_HEIGHT_PARAM,
				macroContext.integerValue(TILE_MAX_CONTENT_HEIGHT_PARAM, 520));

		// An explicit key is resolved through spaceFromValue, which the check above has already
		// confirmed exists; otherwise the space of the current macro context is used.
		Space space = macroContext.hasStringValue("key")
				? macroContext.spaceFromValue("key") : macroContext.getSpace();

		// The labels parameter is split on commas and reaches the template as a list under
		// labelList rather than under LABELS_PARAM.
		macroContext.velocityContextAdd("labelList",
				macroContext.commaSeparatedListValue(LABELS_PARAM));
		macroContext.velocityContextAdd("space", space);
		
		return renderTemplate(TEMPLATE_NAME, macroContext);
	}

}
