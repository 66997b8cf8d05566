/*
 * Runs the startDast Pipeline step through JobRunner.startDast, which hands it the run, workspace,
 * launcher and listener through a step context. It does this once against a passing test and once
 * against a failing one.
 */
package io.jenkins.plugins.appsentinels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hudson.FilePath;
import hudson.Launcher;
import hudson.model.Run;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import jobrunner.JobRunner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartDastTest {

    @TempDir
    File runDir;

    private void startDast(DastJobs jobs, Run<?, ?> run) throws Throwable {
        JobRunner.startDast(run, new FilePath(runDir), new Launcher(jobs.listener), jobs.listener);
    }

    @Test
    void startDastRunsTheBoundStepAndFailsWithItsTest() throws Throwable {
        try (DastJobs jobs = new DastJobs("{}")) {
            // The bound step is not passed on, and startDast receives no step of its own, so what
            // it runs is expected to come from this binding.
            jobs.step("{}");
            startDast(jobs, new Run<>(runDir));
            assertEquals(DastJobs.ARCHIVED, Set.of(new File(runDir, "archive").list()), jobs.log::toString);
        }
        try (DastJobs jobs = new DastJobs("{\"failure_detail\": \"Target unreachable\"}")) {
            jobs.step("{}");
            // JobRunner.startDast rethrows the cause of the future's failure, so the step's
            // IOException reaches assertThrows as itself.
            IOException failure = assertThrows(IOException.class, () -> startDast(jobs, new Run<>(runDir)));
            assertEquals("Target unreachable", failure.getMessage());
        }
    }
}
