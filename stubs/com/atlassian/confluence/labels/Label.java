package com.atlassian.confluence.labels;

/**
 * Stand-in for Confluence's Label: a name; two labels of one name are equal.
 */
public class Label {

	private final String name;

	public Label(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		// Name alone decides here; Confluence's Label also compares namespace and owner.
		return other instanceof Label && name.equals(((Label) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

}
