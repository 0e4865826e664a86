/*
 * Renders an attachment pin as a tile, using the attachment's containing page as the rendering
 * context. The file name decides both the template and the body. An image becomes Confluence
 * storage-format image markup, rendered against that page and passed to the image template. Any
 * other file renders an empty body into the attachment template.
 */
package com.bravelix.pinboards.model;

import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.util.HtmlUtil;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixFile;

import java.io.IOException;

public class AttachmentTile extends Tile {
	public static final String PINBOARD_ATTACHMENT_TEMPLATE = "pinboards/html/macros/pinboard-attachment-template.html";
	public static final String PINBOARD_IMAGE_TEMPLATE = "pinboards/html/macros/pinboard-image-template.html";

	protected AttachmentTile(FeedEntry feedEntry,
			AbstractLabelableEntityObject content, ConfluenceActionSupport action) {
		super(feedEntry, content, action);
	}

	public Attachment getAttachment() {
		return (Attachment) getContent();
	}

	@Override
	public AbstractPage getPageContext() {
		return (getAttachment().getContent() instanceof AbstractPage) ? (AbstractPage) getAttachment()
				.getContent()
				: null;
	}

	public String getFileName() {
		return getAttachment().getFileName();
	}

	public boolean isImage() {
		return BravelixFile.isImage(getFileName());
	}

	public String getTemplate() {
		return (isImage()) ? PINBOARD_IMAGE_TEMPLATE : PINBOARD_ATTACHMENT_TEMPLATE;
	}

	@Override
	protected String renderContent() throws IOException {
		// The file name is HTML-encoded because it sits inside the quoted ri:filename attribute; a
		// non-image gets an empty storage string, so only the template supplies its markup.
		String storageFormat = (isImage()) ? "<ac:image><ri:attachment ri:filename=\""
				+ HtmlUtil.htmlEncode(getFileName()) + "\" /></ac:image>" : "";
		String renderedContent = Confluence.render(storageFormat, getPageContext());
		return renderVelocityTemplate(getTemplate(), renderedContent);
	}
}
