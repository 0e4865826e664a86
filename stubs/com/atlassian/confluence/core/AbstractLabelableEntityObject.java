package com.atlassian.confluence.core;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Confluence's AbstractLabelableEntityObject: an entity with its
 * labels.
 */
public class AbstractLabelableEntityObject extends ConfluenceEntityObject
		implements Labelable {

	private final List<Label> labels = new ArrayList<>();

	@Override
	public List<Label> getLabels() {
		return labels;
	}

}
