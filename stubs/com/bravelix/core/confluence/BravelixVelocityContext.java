package com.bravelix.core.confluence;

import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.core.filters.ServletContextThreadLocal;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

/**
 * Replacement of the maker's core library: the host's default Velocity
 * context with the context path of the current request.
 */
public class BravelixVelocityContext {

	public static Map<String, Object> getDefaultVelocityContext() {
		Map<String, Object> context = MacroUtils.defaultVelocityContext();
		HttpServletRequest request = ServletContextThreadLocal.getRequest();
		context.put("contextPath", request == null ? "" : request.getContextPath());
		return context;
	}

}
