package com.atlassian.confluence.plugins.sharepage.api;

/**
 * Stand-in for Confluence's ShareContentEvent: a user shared some content.
 */
public class ShareContentEvent {

	private final String senderUsername;
	private final long entityId;

	public ShareContentEvent(String senderUsername, long entityId) {
		this.senderUsername = senderUsername;
		this.entityId = entityId;
	}

	public String getSenderUsername() {
		return senderUsername;
	}

	public long getEntityId() {
		return entityId;
	}

}
