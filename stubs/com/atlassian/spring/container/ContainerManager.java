package com.atlassian.spring.container;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Confluence's ContainerManager: the host's components by name,
 * put there by the host.
 */
public class ContainerManager {

	private static final Map<String, Object> COMPONENTS = new HashMap<>();

	public static Object getComponent(String key) {
		return COMPONENTS.get(key);
	}

	public static void putComponent(String key, Object component) {
		COMPONENTS.put(key, component);
	}

}
