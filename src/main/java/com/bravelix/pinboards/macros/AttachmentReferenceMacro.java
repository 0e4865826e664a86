/*
 * Renders one attachment of the current page through a Velocity template. The base macro runs
 * first, then parameters, body and conversion context are wrapped in a BravelixMacroContext. The
 * attachment named by the attachment parameter is looked up on the macro's page and rendered.
 */
package com.bravelix.pinboards.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.Attachment;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.macros.BravelixMacroContext;
import com.bravelix.core.macros.BravelixNoBodyMacro;

import java.util.Arrays;
import java.util.Map;

public class AttachmentReferenceMacro extends BravelixNoBodyMacro {
	// ===========================================================
	// CONSTANTS
	// ===========================================================
	public static final String TEMPLATE_NAME = "pinboards/templates/macros/attachment-reference.vm";
	public static final String MACRO_NAME = "attachment-reference";
	public static final String ATTACHMENT_PARAM = "attachment";

	// ===========================================================
	// Implements/Overrides
	// ===========================================================

	@Override
	public synchronized String execute(Map parameters, String body,
			ConversionContext conversionContext)
			throws MacroExecutionException {

		super.execute(parameters, body, conversionContext);

		// execute is synchronized on the macro instance, so concurrent renders through the same
		// instance run one after another.
		BravelixMacroContext macroContext = new BravelixMacroContext(parameters,
				body, conversionContext);

		// File name
		Attachment attachment = Confluence.getAttachment(
				macroContext.getPage(), macroContext.stringValue(ATTACHMENT_PARAM));
		// An unknown file name stops rendering with a MacroExecutionException whose localized text
		// takes the requested name as its single argument.
		if (attachment == null) {
			throw new MacroExecutionException(Confluence.getText(
					"com.bravelix.pinboards.file.attachment.not.found",
					Arrays.asList(macroContext.stringValue(ATTACHMENT_PARAM))));
		}
		// The template reads the found attachment under the key attachment.
		macroContext.velocityContextAdd("attachment", attachment);
		
		return renderTemplate(TEMPLATE_NAME, macroContext);
	}

}
