package com.bravelix.core.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;

import java.util.Map;

/**
 * Replacement of the maker's core library: a macro without a body, rendered
 * from a Velocity template.
 */
public abstract class BravelixNoBodyMacro implements Macro {

	/**
	 * Logs the call; a macro without a body renders nothing of its own.
	 */
	@Override
	public String execute(Map<String, String> parameters, String body, ConversionContext conversionContext)
		throws MacroExecutionException {
		BravelixLog.log("Rendering " + getClass().getSimpleName() + " with " + parameters);
		return "";
	}

	public String renderTemplate(String template, BravelixMacroContext macroContext) {
		return Confluence.renderWithVelocityContext(template, macroContext.getVelocityContext());
	}

}
