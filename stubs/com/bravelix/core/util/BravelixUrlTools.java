package com.bravelix.core.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Replacement of the maker's core library: URL helpers.
 */
public class BravelixUrlTools {

	/**
	 * Encode as JavaScript's encodeURIComponent does; null stays null.
	 */
	public static String encodeURIComponent(String text) {
		if (text == null) {
			return null;
		}
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("%21", "!")
			.replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
	}

}
