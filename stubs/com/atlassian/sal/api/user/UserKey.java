package com.atlassian.sal.api.user;

/**
 * Stand-in for SAL's UserKey: the lasting key of a user, equal by its value.
 */
public class UserKey {

	private final String stringValue;

	public UserKey(String stringValue) {
		this.stringValue = stringValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof UserKey && stringValue.equals(((UserKey) other).stringValue);
	}

	@Override
	public int hashCode() {
		return stringValue.hashCode();
	}

	@Override
	public String toString() {
		return stringValue;
	}

}
