package com.atlassian.confluence.event.events.content.attachment;

import com.atlassian.confluence.pages.Attachment;

/**
 * Stand-in for Confluence's AttachmentCreateEvent.
 */
public class AttachmentCreateEvent extends AttachmentEvent {

	public AttachmentCreateEvent(Attachment... attachments) {
		super(attachments);
	}

}
