package com.atlassian.confluence.core.persistence.hibernate;

import com.atlassian.bonnie.Handle;

import java.text.ParseException;

/**
 * Stand-in for Confluence's HibernateHandle: names an entity by its class
 * name and id, written as "className-id".
 */
public class HibernateHandle implements Handle {

	private final String className;
	private final long id;

	public HibernateHandle(String className, long id) {
		this.className = className;
		this.id = id;
	}

	public HibernateHandle(String handle) throws ParseException {
		int dash = handle == null ? -1 : handle.lastIndexOf('-');
		if (dash < 1) {
			throw new ParseException("Not a handle: " + handle, 0);
		}
		try {
			this.className = handle.substring(0, dash);
			this.id = Long.parseLong(handle.substring(dash + 1));
		} catch (NumberFormatException ex) {
			throw new ParseException("Not a handle: " + handle, dash + 1);
		}
	}

	public String getClassName() {
		return className;
	}

	public long getId() {
		return id;
	}

	@Override
	public String toString() {
		return className + "-" + id;
	}

}
