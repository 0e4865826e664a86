package com.atlassian.confluence.xhtml.api;

import java.util.Map;

/**
 * Stand-in for Confluence's MacroDefinition: a macro read from storage
 * format, with its parameters and body.
 */
public class MacroDefinition {

	private final Map<String, String> parameters;
	private final String bodyText;

	public MacroDefinition(Map<String, String> parameters, String bodyText) {
		this.parameters = parameters;
		this.bodyText = bodyText;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getParameter(String parameterName) {
		return parameters.get(parameterName);
	}

	public String getBodyText() {
		return bodyText;
	}

}
