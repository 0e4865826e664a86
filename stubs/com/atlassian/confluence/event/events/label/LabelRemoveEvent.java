package com.atlassian.confluence.event.events.label;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;

/**
 * Stand-in for Confluence's LabelRemoveEvent.
 */
public class LabelRemoveEvent extends LabelEvent {

	public LabelRemoveEvent(Label label, Labelable labelled) {
		super(label, labelled);
	}

}
