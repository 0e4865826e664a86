package com.atlassian.confluence.core;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Stand-in for Confluence's ConfluenceActionSupport: the base of Confluence's
 * Struts actions.
 */
public class ConfluenceActionSupport extends ActionSupport {
}
