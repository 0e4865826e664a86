package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;

import io.atlassian.fugue.Option;

/**
 * Stand-in for the Universal Plugin Manager's PluginLicenseManager. No
 * licence server is reached here: it always answers that there is no
 * licence.
 */
public class PluginLicenseManager {

	/**
	 * Always none here, unlike UPM with a licence installed.
	 */
	public Option<PluginLicense> getLicense() {
		return Option.none();
	}

}
