package com.atlassian.confluence.macro;

/**
 * Stand-in for Confluence's MacroExecutionException.
 */
public class MacroExecutionException extends Exception {

	/**
	 * Only the message constructor exists here; Confluence's class also has constructors that take
	 * a cause.
	 */
	public MacroExecutionException(String message) {
		super(message);
	}

}
