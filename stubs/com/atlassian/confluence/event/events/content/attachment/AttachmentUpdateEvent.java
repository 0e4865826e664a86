package com.atlassian.confluence.event.events.content.attachment;

import com.atlassian.confluence.pages.Attachment;

/**
 * Stand-in for Confluence's AttachmentUpdateEvent.
 */
public class AttachmentUpdateEvent extends AttachmentEvent {

	public AttachmentUpdateEvent(Attachment... attachments) {
		super(attachments);
	}

}
