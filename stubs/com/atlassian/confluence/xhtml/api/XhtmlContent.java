package com.atlassian.confluence.xhtml.api;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

/**
 * Stand-in for Confluence's XhtmlContent. Confluence's renderer is not
 * rebuilt: the view is the storage format as it is.
 */
public class XhtmlContent {

	/**
	 * Gives the storage format unchanged; Confluence renders it to view HTML.
	 */
	public String convertStorageToView(String storage, ConversionContext conversionContext) {
		return storage;
	}

}
