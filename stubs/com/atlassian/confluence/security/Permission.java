package com.atlassian.confluence.security;

/**
 * Stand-in for Confluence's Permission.
 */
public enum Permission {
	VIEW, EDIT
}
