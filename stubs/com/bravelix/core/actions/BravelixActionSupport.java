package com.bravelix.core.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;

/**
 * Replacement of the maker's core library: the base of the plug-in's
 * actions.
 */
public abstract class BravelixActionSupport extends ConfluenceActionSupport {

	/**
	 * Add an action error that says what went wrong and why.
	 */
	public void addActionError(String message, Throwable cause) {
		addActionError(message + " (" + cause + ")");
	}

}
