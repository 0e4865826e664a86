/*
 * Scheduled job runner that, each time the scheduler fires it, calls Pinboard.resetCaches and
 * returns no response object, as @Nullable permits.
 */
package com.bravelix.pinboards.jobs;

import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.bravelix.pinboards.model.Pinboard;

import jakarta.annotation.Nullable;

import org.springframework.stereotype.Component;

@Component
public class CachePruner implements JobRunner {
	@Nullable
	public JobRunnerResponse runJob(JobRunnerRequest jobRunnerRequest) {
		Pinboard.resetCaches();
		return null;
	}
}
