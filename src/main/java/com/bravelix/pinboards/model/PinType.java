package com.bravelix.pinboards.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The type of a FeedEntry, that is, the kind of object or activity the entry
 * refers to (page, blog post, etc.).
 */
public enum PinType {

	PAGE("page"), BLOGPOST("blogpost"), COMMENT("comment"), ATTACHMENT(
			"attachment"), SHARE("share"), LIKE("like");

	private static Map<String, PinType> types;

	/**
	 * The lookup map is built on first use, keyed by each type's stored name.
	 */
	protected static Map<String, PinType> getTypes() {
		if (types == null) {
			types = new HashMap<String, PinType>();
			for (PinType pinType : PinType.values()) {
				types.put(pinType.getName(), pinType);
			}
		}
		return types;
	}

	/**
	 * This returns null for an unknown or null name.
	 */
	public static PinType get(String name) {
		return getTypes().get(name);
	}

	private String name;

	PinType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
