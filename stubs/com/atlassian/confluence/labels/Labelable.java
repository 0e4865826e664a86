package com.atlassian.confluence.labels;

import java.util.List;

/**
 * Stand-in for Confluence's Labelable: what can carry labels.
 */
public interface Labelable {

	List<Label> getLabels();

}
