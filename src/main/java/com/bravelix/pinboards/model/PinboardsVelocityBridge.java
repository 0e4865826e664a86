/*
 * Holds the plugin license manager injected by the container and answers whether the plugin is
 * licensed by passing that manager to Pinboard.isLicensed. The getter exposes the same manager to
 * callers.
 */
package com.bravelix.pinboards.model;

import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;
import com.atlassian.upm.api.license.PluginLicenseManager;

import jakarta.inject.Inject;
import jakarta.inject.Named;

@Named
public class PinboardsVelocityBridge {

	protected PluginLicenseManager pluginLicenseManager;

	@Inject
	public PinboardsVelocityBridge(
		@ConfluenceImport PluginLicenseManager pluginLicenseManager)
	{
		this.pluginLicenseManager = pluginLicenseManager;
	}

	public PluginLicenseManager getPluginLicenseManager() {
		return pluginLicenseManager;
	}

	public boolean isLicensed() {
		return Pinboard.isLicensed(getPluginLicenseManager());
	}

}
