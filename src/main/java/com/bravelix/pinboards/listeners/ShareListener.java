/*
 * Turns each share-content event into a Share record created through ActiveObjects and passes that
 * record to PinboardFeed.addToFeeds. Both the event publisher and ActiveObjects are imported from
 * Confluence by injection, and the publisher goes to the BravelixEventListener base.
 */
package com.bravelix.pinboards.listeners;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.plugins.sharepage.api.ShareContentEvent;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.listeners.BravelixEventListener;
import com.bravelix.pinboards.model.PinboardFeed;
import com.bravelix.pinboards.model.Share;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.Date;

@Named
public class ShareListener extends BravelixEventListener {
	protected ActiveObjects activeObjects;

	@Inject
	public ShareListener(@ConfluenceImport EventPublisher eventPublisher,
			@ConfluenceImport ActiveObjects activeObjects) {
		super(eventPublisher);
		this.activeObjects = activeObjects;
	}

	public ActiveObjects getActiveObjects() {
		return activeObjects;
	}

	@EventListener
	public void shareContentEvent(ShareContentEvent event) {
		// The timestamp is the moment this listener runs, in epoch milliseconds, not a time read
		// from the event. The sender's username is resolved to a Confluence user before the Share
		// is created.
		Share share = Share.create(getActiveObjects(), event.getEntityId(),
				Confluence.getConfluenceUser(event.getSenderUsername()),
				new Date().getTime());
		PinboardFeed.addToFeeds(share);
	}
}
