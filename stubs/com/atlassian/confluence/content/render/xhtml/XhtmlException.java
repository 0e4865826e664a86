package com.atlassian.confluence.content.render.xhtml;

/**
 * Stand-in for Confluence's XhtmlException: storage format that can't be read.
 */
public class XhtmlException extends Exception {

	public XhtmlException(String message, Throwable cause) {
		super(message, cause);
	}

}
