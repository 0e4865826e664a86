package com.atlassian.scheduler;

/**
 * Stand-in for Atlassian's JobRunner: a job that the scheduler runs.
 */
public interface JobRunner {

	JobRunnerResponse runJob(JobRunnerRequest request);

}
