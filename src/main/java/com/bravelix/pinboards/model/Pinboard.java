/*
 * Static helpers for the pinboard code: licence checks, an evaluation notice for unlicensed
 * installs, handle strings that identify Confluence entities, and a single call that clears the
 * rendered-content and feed caches together.
 */
package com.bravelix.pinboards.model;

import com.atlassian.bonnie.Handle;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.core.persistence.hibernate.HibernateHandle;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixString;
import com.bravelix.pinboards.cache.RenderedContentCache;

public class Pinboard {

	public static final String MACRO_KEY = "pinboard";
	public static final String THEME_PRESS_BLOCK_MACRO_KEY = "content-block";
	public static final String MATCH_ALL_LABELS = "all";

	public static boolean isLicensed(PluginLicenseManager pluginLicenseManager) {
		// A licence counts only when one is present, it reports no error and it is valid; an
		// absent licence also gives false.
		if (pluginLicenseManager.getLicense().isDefined()) {
			PluginLicense license = pluginLicenseManager.getLicense().get();
			if (license.getError().isDefined()) {
				return false;
			}
			return license.isValid();
		}
		return false;
	}

	public static String licenseBug(PluginLicenseManager pluginLicenseManager) {
		if (!isLicensed(pluginLicenseManager)) {
			String message = Confluence
					.getText("com.bravelix.pinboards.evaluation.license");
			String marketplaceURL = "https://marketplace.atlassian.com/plugins/com.bravelix.pinboards";
			// The localized text is used only if it is set and still contains the marketplace
			// link; otherwise the built-in HTML notice is returned.
			if (BravelixString.isSet(message) && message.contains(marketplaceURL)) {
				return message;
			} else {
				return "<h1>Bravelix Pinboards<br />EVALUATION LICENSE</h1>"
								+ "<p>Are you enjoying Pinboards? Please consider <a href=\""
								+ marketplaceURL + "\">purchasing</a> it today.</p>"
								+ "<p> </p>";
			}
		} else {
			// Null means a licensed install shows no notice at all.
			return null;
		}
	}

	public static Handle getHandleFor(ConfluenceEntityObject ceo) {
		// The handle joins the runtime class name and the id, so a page and a blog post with the
		// same id get different handles.
		return new HibernateHandle(ceo.getClass().getName(), ceo.getId());
	}

	public static String getHandleStringFor(ConfluenceEntityObject ceo) {
		return getHandleFor(ceo).toString();
	}

	public static void resetCaches() {
		BravelixLog.log(">>>>>>> Resetting pinboard caches <<<<<<<<<");
		RenderedContentCache.resetCache();
		PinboardFeed.resetAllFeeds();
	}

}
