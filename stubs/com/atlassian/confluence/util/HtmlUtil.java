package com.atlassian.confluence.util;

/**
 * Stand-in for Confluence's HtmlUtil.
 */
public class HtmlUtil {

	public static String htmlEncode(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
