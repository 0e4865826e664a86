package com.atlassian.confluence.event.events.content.attachment;

import com.atlassian.confluence.pages.Attachment;

/**
 * Stand-in for Confluence's AttachmentRemoveEvent.
 */
public class AttachmentRemoveEvent extends AttachmentEvent {

	public AttachmentRemoveEvent(Attachment... attachments) {
		super(attachments);
	}

}
