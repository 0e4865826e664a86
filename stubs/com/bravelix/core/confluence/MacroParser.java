package com.bravelix.core.confluence;

import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.bravelix.core.log.BravelixLog;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Replacement of the maker's core library: reads the macros
 * (ac:structured-macro, with their ac:parameter and bodies) out of storage
 * format.
 */
public class MacroParser {

	/**
	 * The macros of the given names in the storage format, outer ones first.
	 */
	public static List<MacroDefinition> extractMacrosFromStorageFormat(AbstractPage pageContext,
		String storageFormat, String... macroNames) throws XhtmlException {
		List<MacroDefinition> macros = new ArrayList<>();
		try {
			// The only entity declared for the parser is nbsp. Storage format that uses another
			// named HTML entity fails to parse and ends in an XhtmlException here, whereas
			// Confluence's storage reader accepts such entities.
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<!DOCTYPE storage [<!ENTITY nbsp \"&#160;\">]><storage>"
					+ (storageFormat == null ? "" : storageFormat) + "</storage>")))
				.getElementsByTagName("ac:structured-macro");
			for (int i = 0; i < elements.getLength(); i++) {
				Element macro = (Element) elements.item(i);
				if (Arrays.asList(macroNames).contains(macro.getAttribute("ac:name"))) {
					macros.add(toMacroDefinition(macro));
				}
			}
		} catch (Exception ex) {
			throw new XhtmlException("Unable to read storage format of " + pageContext, ex);
		}
		return macros;
	}

	protected static MacroDefinition toMacroDefinition(Element macro) throws Exception {
		Map<String, String> parameters = new HashMap<>();
		StringWriter body = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		for (Node child = macro.getFirstChild(); child != null; child = child.getNextSibling()) {
			if ("ac:parameter".equals(child.getNodeName())) {
				parameters.put(((Element) child).getAttribute("ac:name"), child.getTextContent());
			} else if ("ac:plain-text-body".equals(child.getNodeName())) {
				body.write(child.getTextContent());
			} else if ("ac:rich-text-body".equals(child.getNodeName())) {
				for (Node part = child.getFirstChild(); part != null; part = part.getNextSibling()) {
					transformer.transform(new DOMSource(part), new StreamResult(body));
				}
			}
		}
		return new MacroDefinition(parameters, body.toString());
	}

	/**
	 * The first macro of that name on the page, or null.
	 */
	public static MacroDefinition firstMacro(AbstractPage page, String macroName) throws XhtmlException {
		List<MacroDefinition> macros = extractMacrosFromStorageFormat(page, page.getBodyAsString(), macroName);
		return macros.isEmpty() ? null : macros.get(0);
	}

	public static boolean hasMacroInStorageFormat(AbstractPage pageContext, String storageFormat,
		String macroName) {
		try {
			return !extractMacrosFromStorageFormat(pageContext, storageFormat, macroName).isEmpty();
		} catch (XhtmlException ex) {
			BravelixLog.logError("Unable to look for " + macroName + " macros", ex);
			return false;
		}
	}

	public static String getStringParameter(MacroDefinition macro, String parameterName) {
		return macro.getParameter(parameterName);
	}

}
