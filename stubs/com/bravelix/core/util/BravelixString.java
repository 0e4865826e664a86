package com.bravelix.core.util;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Replacement of the maker's core library: string helpers.
 */
public class BravelixString {

	public static boolean isSet(String text) {
		return text != null && !text.isBlank();
	}

	/**
	 * Split at each delimiter, keeping empty pieces.
	 */
	public static BravelixList<String> split(String text, String delimiter) {
		return new BravelixList<>(Arrays.asList(text.split(Pattern.quote(delimiter), -1)));
	}

	public static BravelixList<String> splitCommaSeparated(String text) {
		return splitTrimmed(text, ",");
	}

	public static BravelixList<String> splitCommaOrSpaceSeparated(String text) {
		return splitTrimmed(text, "[,\\s]");
	}

	/**
	 * Split at the pattern, trimming each piece and leaving out empty ones.
	 */
	protected static BravelixList<String> splitTrimmed(String text, String pattern) {
		BravelixList<String> pieces = new BravelixList<>();
		for (String piece : (text == null ? "" : text).split(pattern)) {
			if (isSet(piece)) {
				pieces.add(piece.trim());
			}
		}
		return pieces;
	}

}
