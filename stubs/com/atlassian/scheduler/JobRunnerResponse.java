package com.atlassian.scheduler;

/**
 * Stand-in for Atlassian's JobRunnerResponse: how a job run ended.
 */
public class JobRunnerResponse {
}
