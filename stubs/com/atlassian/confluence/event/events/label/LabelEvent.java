package com.atlassian.confluence.event.events.label;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;

/**
 * Stand-in for Confluence's LabelEvent: a label given to or taken from
 * something labelled.
 */
public abstract class LabelEvent {

	private final Label label;
	private final Labelable labelled;

	protected LabelEvent(Label label, Labelable labelled) {
		this.label = label;
		this.labelled = labelled;
	}

	public Label getLabel() {
		return label;
	}

	public Labelable getLabelled() {
		return labelled;
	}

}
