/*
 * Checks that DastListener, called when a run completes, asks the service to abort the run's test
 * only when the run was aborted and carries a ShareContextAction.
 */
package io.jenkins.plugins.appsentinels.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hudson.model.Result;
import hudson.model.Run;

import io.jenkins.plugins.appsentinels.DastJobs;
import io.jenkins.plugins.appsentinels.ShareContextAction;

import java.io.File;
import java.util.List;

import jobrunner.JobRunner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DastListenerTest {

    @TempDir
    File runDir;

    @Test
    void abortingTheBuildAbortsItsTest() throws Exception {
        // 100000 queued polls keep the test queued, so the step is still running when build
        // interrupts it after one second.
        try (DastJobs jobs = new DastJobs("{\"queued_polls\": 100000}")) {
            Run<?, ?> run = JobRunner.build(jobs.step("{\"sleepTime\": 1}"), runDir, jobs.listener, 1, false);

            assertEquals(Result.ABORTED, run.getResult(), jobs.log::toString);
            assertEquals(List.of("test-1"), jobs.service.getAborts());
        }
    }

    @Test
    void otherResultsOrRunsWithoutTheActionSendNothing() throws Exception {
        try (DastJobs jobs = new DastJobs("{}")) {
            // The test is started directly and its action attached by hand, so the listener has a
            // real test it could abort if it acted on FAILURE.
            DastRestApi api = jobs.restApi();
            Run<?, ?> failed = new Run<>(runDir);
            failed.addAction(new ShareContextAction(api.start("null").getTestId(), api));
            failed.setResult(Result.FAILURE);
            Run<?, ?> abortedWithoutAction = new Run<>(runDir);
            abortedWithoutAction.setResult(Result.ABORTED);

            new DastListener().onCompleted(failed, jobs.listener);
            new DastListener().onCompleted(abortedWithoutAction, jobs.listener);

            assertEquals(List.of(), jobs.service.getAborts());
        }
    }
}
