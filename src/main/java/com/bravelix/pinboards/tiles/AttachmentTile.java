/*
 * Builds a pinboard tile for an attachment. Images become a storage-format image reference, which
 * is rendered against the page that owns the attachment, and they use the image template. Other
 * files render an empty storage string and use the generic attachment template.
 */
package com.bravelix.pinboards.tiles;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.util.HtmlUtil;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.pinboards.model.FeedEntry;

import java.io.IOException;

public class AttachmentTile extends Tile {

	public static final String PINBOARD_ATTACHMENT_TEMPLATE = "pinboards/html/macros/pinboard-attachment-template.vm";
	public static final String PINBOARD_IMAGE_TEMPLATE = "pinboards/html/macros/pinboard-image-template.vm";

	protected AttachmentTile(FeedEntry feedEntry, ConfluenceEntityObject content,
			ConfluenceActionSupport action) {
		super(feedEntry, content, action);
	}

	public Attachment getAttachment() {
		return (Attachment) getContent();
	}

	@Override
	public AbstractPage getPageContext() {
		return Confluence.getPage(getAttachment());
	}

	@Override
	public String getRenderedContent() throws IOException {
		// The file name goes inside an XML attribute, so it is HTML-encoded to keep quotes or
		// angle brackets from breaking the markup.
		String storageFormat = isImage() ? "<ac:image><ri:attachment ri:filename=\"" + HtmlUtil.htmlEncode(getFileName()) + "\" /></ac:image>"
				: "";
		return Confluence.render(storageFormat, getPageContext());
	}

	@Override
	public String getTemplateLocation() {
		// This branches on the same isImage test as getRenderedContent, so image bodies always
		// pair with the image template.
		return isImage() ? PINBOARD_IMAGE_TEMPLATE : PINBOARD_ATTACHMENT_TEMPLATE;
	}

	public String getFileName() {
		return getAttachment().getFileName();
	}

	public boolean isImage() {
		// Whether a file is an image is judged from its file name alone.
		return BravelixFile.isImage(getFileName());
	}

}
