package com.atlassian.confluence.search.service;

/**
 * Stand-in for Confluence's ContentTypeEnum: the searchable content types.
 */
public enum ContentTypeEnum {
	PAGE("page"), BLOG("blogpost"), COMMENT("comment"), ATTACHMENT("attachment");

	private final String representation;

	ContentTypeEnum(String representation) {
		this.representation = representation;
	}

	public String getRepresentation() {
		return representation;
	}
}
