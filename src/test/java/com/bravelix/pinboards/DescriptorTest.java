/*
 * Checks that the plug-in descriptor points only at things that exist: each class and entity it
 * names loads, each view and properties location resolves on the class path, the Spring context is
 * present, and each *_PARAM constant on the two macros is a declared parameter.
 */
package com.bravelix.pinboards;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravelix.pinboards.macros.AttachmentReferenceMacro;
import com.bravelix.pinboards.macros.PinboardMacro;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class DescriptorTest {

	@Test
	void namesClassesViewsAndParametersThatExist() throws Exception {
		String descriptor;
		try (InputStream in = getClass().getResourceAsStream("/atlassian-plugin.xml")) {
			descriptor = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Each find fills one group: 1 for a class attribute, 2 for an entity element, 3 for a .vm
		// path in element text without its leading slash, and 4 for a location attribute.
		Matcher named = Pattern.compile("class=\"([\\w.]+)\"|<entity>([\\w.]+)<|>/?([\\w/-]+\\.vm)<|location=\"([\\w/]+)\"")
			.matcher(descriptor);
		while (named.find()) {
			if (named.group(1) != null || named.group(2) != null) {
				Class.forName(named.group(1) != null ? named.group(1) : named.group(2));
			} else {
				// A location such as a/b/i18n is checked as the resource a/b/i18n.properties.
				String resource = named.group(3) != null ? named.group(3) : named.group(4) + ".properties";
				assertNotNull(getClass().getClassLoader().getResource(resource), resource);
			}
		}
		assertNotNull(getClass().getClassLoader().getResource("META-INF/spring/plugin-context.xml"));
		for (Class<?> macro : new Class<?>[] { PinboardMacro.class, AttachmentReferenceMacro.class }) {
			for (Field field : macro.getFields()) {
				if (field.getName().endsWith("_PARAM")) {
					// The constant's value, read statically, must appear as a parameter name
					// attribute.
					assertTrue(descriptor.contains("<parameter name=\"" + field.get(null) + "\""), field.getName());
				}
			}
		}
	}

}
