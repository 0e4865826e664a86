/*
 * Base for model objects that count as equal exactly when their getID values match.
 */
package com.bravelix.pinboards.model;

public abstract class AbstractActiveObjectsModel {

	public static final String ID_KEY = "id";

	public abstract int getID();

	@Override
	public boolean equals(Object other) {
		return this.getID() == ((AbstractActiveObjectsModel) other).getID();
	}

}
