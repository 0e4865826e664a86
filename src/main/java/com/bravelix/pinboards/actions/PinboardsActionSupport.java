/*
 * Common abstract base for the pinboard Struts actions, adding nothing beyond
 * BravelixActionSupport.
 */
package com.bravelix.pinboards.actions;

import com.bravelix.core.actions.BravelixActionSupport;

public abstract class PinboardsActionSupport
	extends BravelixActionSupport
{

	public PinboardsActionSupport()
	{
		super();
	}

}
