package com.atlassian.core.filters;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Stand-in for Atlassian's ServletContextThreadLocal: the request being
 * served, null outside a request.
 */
public class ServletContextThreadLocal {

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();

	public static HttpServletRequest getRequest() {
		return REQUEST.get();
	}

	public static void setRequest(HttpServletRequest request) {
		REQUEST.set(request);
	}

}
