package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

import java.util.Map;

/**
 * Stand-in for Confluence's Macro: what Confluence calls to render a macro.
 */
public interface Macro {

	/**
	 * Confluence's Macro also declares getBodyType and getOutputType; this one has execute only.
	 */
	String execute(Map<String, String> parameters, String body, ConversionContext conversionContext)
			throws MacroExecutionException;

}
