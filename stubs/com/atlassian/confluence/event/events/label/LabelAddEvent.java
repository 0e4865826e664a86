package com.atlassian.confluence.event.events.label;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;

/**
 * Stand-in for Confluence's LabelAddEvent.
 */
public class LabelAddEvent extends LabelEvent {

	public LabelAddEvent(Label label, Labelable labelled) {
		super(label, labelled);
	}

}
