package com.atlassian.confluence.renderer.radeox.macros;

import com.atlassian.confluence.util.HtmlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Confluence's MacroUtils: the default Velocity context, holding
 * the host's htmlUtil and the context items that the plug-ins declare.
 */
public class MacroUtils {

	private static final Map<String, Object> CONTEXT_ITEMS = new HashMap<>(Map.of("htmlUtil", new HtmlUtil()));

	/**
	 * Holds only htmlUtil and put items; Confluence's context holds more.
	 */
	public static Map<String, Object> defaultVelocityContext() {
		return new HashMap<>(CONTEXT_ITEMS);
	}

	public static void putContextItem(String contextKey, Object item) {
		CONTEXT_ITEMS.put(contextKey, item);
	}

}
