/*
 * Declares the ActiveObjects "Share" table, whose rows hold an entity id, a user key string and a
 * long time, with @Preload.
 */
package com.bravelix.pinboards.model.ao;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

@Table("Share")
@Preload
public interface ShareAO extends Entity {

	long getEntityId();

	void setEntityId(long entityId);

	String getUserKey();

	void setUserKey(String userKey);

	long getTime();

	void setTime(long time);

}
