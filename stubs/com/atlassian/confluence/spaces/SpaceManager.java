package com.atlassian.confluence.spaces;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Confluence's SpaceManager: the spaces kept in memory by key.
 */
public class SpaceManager {

	private final Map<String, Space> spaces = new HashMap<>();

	public Space getSpace(String key) {
		return spaces.get(key);
	}

	public void saveSpace(Space space) {
		spaces.put(space.getKey(), space);
	}

}
