package com.atlassian.confluence.api.service.search;

/**
 * Stand-in for Confluence's CQLSearchService, which the host hands to the
 * load action.
 */
public interface CQLSearchService {
}
