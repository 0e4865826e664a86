package com.atlassian.user;

/**
 * Stand-in for Atlassian's User: a user's name.
 */
public interface User {

	String getName();

}
