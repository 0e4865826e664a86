package com.bravelix.core.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.confluence.BravelixVelocityContext;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixString;

import java.util.Map;

/**
 * Replacement of the maker's core library: a macro's parameters, page and
 * space, and the Velocity context it renders with, which holds the
 * parameters under their own names and what the macro adds.
 */
public class BravelixMacroContext {

	protected Map<String, String> parameters;
	protected ConversionContext conversionContext;
	protected Map<String, Object> velocityContext;

	@SuppressWarnings("unchecked")
	public BravelixMacroContext(Map parameters, String body, ConversionContext conversionContext) {
		this.parameters = parameters;
		this.conversionContext = conversionContext;
		this.velocityContext = BravelixVelocityContext.getDefaultVelocityContext();
		this.velocityContext.putAll(parameters);
	}

	public String stringValue(String key) {
		return parameters.get(key);
	}

	public boolean hasStringValue(String key) {
		return BravelixString.isSet(stringValue(key));
	}

	public boolean booleanValue(String key) {
		return Boolean.parseBoolean(stringValue(key));
	}

	public int integerValue(String key, int defaultValue) {
		try {
			return hasStringValue(key) ? Integer.parseInt(stringValue(key).trim()) : defaultValue;
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	public BravelixList<String> commaSeparatedListValue(String key) {
		return BravelixString.splitCommaSeparated(stringValue(key));
	}

	public Space spaceFromValue(String key) {
		return Confluence.getSpace(stringValue(key));
	}

	/**
	 * The page or blog post that the macro is on.
	 */
	public AbstractPage getPage() {
		return Confluence.getPage(conversionContext.getEntity());
	}

	public Space getSpace() {
		return Confluence.getSpace(conversionContext.getEntity());
	}

	public Map<String, Object> getVelocityContext() {
		return velocityContext;
	}

	public void velocityContextAdd(String key, Object value) {
		velocityContext.put(key, value);
	}

}
