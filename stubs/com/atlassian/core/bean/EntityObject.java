package com.atlassian.core.bean;

import java.util.Date;

/**
 * Stand-in for Confluence's EntityObject: an id with its creation and last
 * modification dates.
 */
public class EntityObject {

	private long id;
	private Date creationDate = new Date();
	private Date lastModificationDate = creationDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	public void setLastModificationDate(Date lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}

}
