package com.bravelix.core.develop;

/**
 * Replacement of the maker's core library: whether the host runs in
 * Atlassian's development mode (the atlassian.dev.mode setting).
 */
public class ExternalDevelopmentMode {

	public static boolean isDeveloperMode() {
		return Boolean.getBoolean("atlassian.dev.mode");
	}

}
