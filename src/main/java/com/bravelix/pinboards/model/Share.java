/*
 * Wraps one stored ShareAO row, which records that a user shared a content entity at a given time
 * in milliseconds, and turns query results back into Share objects. create first looks for a row
 * with the same entity id, user key and time and returns it if found, so repeated calls with
 * identical arguments give back one row. Otherwise it creates, fills and saves a new row. Every
 * list lookup goes through getShares, which sorts newest first. Each instance keeps the
 * ActiveObjects handle so that delete can remove its own row.
 */
package com.bravelix.pinboards.model;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.user.ConfluenceUser;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.pinboards.model.ao.ShareAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.java.ao.Query;

public class Share extends AbstractActiveObjectsModel {

	protected ShareAO activeObject;
	protected ActiveObjects activeObjects;

	protected Share(ActiveObjects activeObjects, ShareAO activeObject) {
		setActiveObjects(activeObjects);
		setActiveObject(activeObject);
	}

	public static Share create(ActiveObjects activeObjects, long entityId, ConfluenceUser user, long time) {
		// Matching on all three fields means the same user sharing the same entity at two
		// different times gives two separate rows.
		Share share = getShare(activeObjects, entityId, user, time);
		if (share != null) {
			return share;
		}
		ShareAO shareAO = activeObjects.create(ShareAO.class);
		shareAO.setEntityId(entityId);
		shareAO.setUserKey(Confluence.getUserKey(user).getStringValue());
		shareAO.setTime(time);
		share = new Share(activeObjects, shareAO);
		// The setters above only fill the row; save writes those values to the store.
		share.save();

		return share;
	}

	public static Share getShare(ActiveObjects activeObjects, long entityId, ConfluenceUser user, long time) {
		String query = "ENTITY_ID = ? and USER_KEY = ? and TIME = ?";
		// The placeholders bind in order: entity id, the user's key as a string, then time.
		List<Share> shares = getShares(activeObjects, Query.select().where(query, entityId, Confluence.getUserKeyString(user), time));

		// If several rows match, the first one after the newest-first sort is returned; null means
		// no match.
		return shares.isEmpty() ? null : shares.get(0);
	}

	public static List<Share> getSharesByTimestamp(ActiveObjects activeObjects, Long startTime, Long endTime) {
		// Both bounds are inclusive, so a share at time 2000 is found for the range 1000 to 2000.
		String query = "TIME >= ? and TIME <= ?";
		return getShares(activeObjects, Query.select().where(query, startTime, endTime));
	}

	public static List<Share> getShares(ActiveObjects activeObjects, Query aQuery) {
		List<Share> shares = new ArrayList<Share>();
		// find returns an array, which is wrapped as a list so it can be iterated.
		List<ShareAO> shareAOs = Arrays.asList(activeObjects.find(ShareAO.class, aQuery));
		for (ShareAO shareAO : shareAOs) {
			shares.add(new Share(activeObjects, shareAO));
		}
		// Newest first
		Collections.sort(shares, new Comparator<Share>() {
			@Override
			public int compare(Share share1, Share share2) {
				// Comparing the second share to the first gives descending order: for times 5 and
				// 9, compare returns a positive value, so 9 sorts first. Collections.sort is
				// stable, so shares with equal times keep the order find returned.
				return share2.getTime().compareTo(share1.getTime());
			}
		});

		return shares;
	}

	public void delete() {
		getActiveObjects().delete(getActiveObject());
	}

	public ContentEntityObject getContentEntity() {
		return Confluence.getContentEntity(getEntityId());
	}

	public ShareAO getActiveObject() {
		return activeObject;
	}

	public ActiveObjects getActiveObjects() {
		return activeObjects;
	}

	@Override
	public int getID() {
		return getActiveObject().getID();
	}

	public ConfluenceUser getUser() {
		return Confluence.getConfluenceUserByUserKey(getUserKey());
	}

	public String getUserKey() {
		return getActiveObject().getUserKey();
	}

	public long getEntityId() {
		return getActiveObject().getEntityId();
	}

	public Date getTime() {
		// The stored long is epoch milliseconds, and each call wraps it in a new Date.
		return new Date(getActiveObject().getTime());
	}

	public void save() {
		getActiveObject().save();
	}

	public void setActiveObject(ShareAO activeObject) {
		this.activeObject = activeObject;
	}

	public void setActiveObjects(ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
	}

}
