package com.atlassian.struts.httpmethod;

/**
 * Stand-in for Atlassian's HttpMethod.
 */
public enum HttpMethod {
	GET, POST
}
