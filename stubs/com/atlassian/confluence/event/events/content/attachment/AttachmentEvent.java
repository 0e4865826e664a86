package com.atlassian.confluence.event.events.content.attachment;

import com.atlassian.confluence.pages.Attachment;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Confluence's AttachmentEvent: an event about attachments.
 */
public abstract class AttachmentEvent {

	private final List<Attachment> attachments;

	protected AttachmentEvent(Attachment... attachments) {
		this.attachments = Arrays.asList(attachments);
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

}
