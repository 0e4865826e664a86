package com.atlassian.bonnie;

/**
 * Stand-in for Confluence's Handle: a reference to an entity, written as a
 * string by toString().
 */
public interface Handle {
}
