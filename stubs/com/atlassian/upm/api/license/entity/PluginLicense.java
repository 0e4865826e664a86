package com.atlassian.upm.api.license.entity;

import io.atlassian.fugue.Option;

/**
 * Stand-in for the Universal Plugin Manager's PluginLicense.
 */
public interface PluginLicense {

	Option<?> getError();

	boolean isValid();

}
