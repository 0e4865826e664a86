package com.atlassian.scheduler;

/**
 * Stand-in for Atlassian's JobRunnerRequest: the scheduler's request to run a
 * job.
 */
public interface JobRunnerRequest {
}
