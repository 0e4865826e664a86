package com.bravelix.core.util;

import com.atlassian.core.filters.ServletContextThreadLocal;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Replacement of the maker's core library: what kind of device the current
 * request comes from.
 */
public class BravelixMobile {

	public static boolean isPhone() {
		HttpServletRequest request = ServletContextThreadLocal.getRequest();
		String userAgent = request == null ? null : request.getHeader("User-Agent");
		return userAgent != null && userAgent.matches(".*(iPhone|Android.*Mobile|Windows Phone).*");
	}

}
