package com.bravelix.core.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Replacement of the maker's core library: the plug-in's log.
 */
public class BravelixLog {

	protected static final Logger LOGGER = Logger.getLogger("com.bravelix");

	public static void log(String message) {
		LOGGER.fine(message);
	}

	public static void logWarning(String message) {
		LOGGER.warning(message);
	}

	public static void logError(String message) {
		LOGGER.severe(message);
	}

	public static void logError(String message, Throwable cause) {
		LOGGER.log(Level.SEVERE, message, cause);
	}

}
