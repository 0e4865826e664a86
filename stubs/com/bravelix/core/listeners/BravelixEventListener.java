package com.bravelix.core.listeners;

import com.atlassian.event.api.EventPublisher;

/**
 * Replacement of the maker's core library: an event listener that registers
 * itself with the host's event publisher.
 */
public abstract class BravelixEventListener {

	protected EventPublisher eventPublisher;

	public BravelixEventListener(EventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
		eventPublisher.register(this);
	}

}
