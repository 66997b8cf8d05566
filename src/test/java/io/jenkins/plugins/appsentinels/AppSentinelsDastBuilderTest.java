/*
 * Runs the DAST build step against the local service from DastJobs, set to one queued and two
 * running polls. It checks what each run archives, what perform throws and which tests the service
 * was asked to abort. Each test starts a new service, so test ids restart at test-1.
 */
package io.jenkins.plugins.appsentinels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hudson.model.Result;
import hudson.model.Run;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jobrunner.JobRunner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppSentinelsDastBuilderTest {

    private static final String PASSED = "Test Status: The test has passed successfully as the number of vulnerabilities"
            + " discovered during the test run is within the configured failure threshold.";

    @TempDir
    File runDir;

    private String archived(String name) throws IOException {
        // ISO-8859-1 maps every byte to a character, so the binary PDF reads without a decoding
        // error and its header compares as text.
        return Files.readString(new File(runDir, "archive/" + name).toPath(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void successfulRunArchivesTheReportsWithTheScenarioCounts() throws Exception {
        try (DastJobs jobs = new DastJobs("{}")) {
            // An abort time of 0 never aborts, since Thread.join(0) waits until the build thread
            // ends; false runs perform, not startDast.
            Run<?, ?> run = JobRunner.build(jobs.step("{}"), runDir, jobs.listener, 0, false);

            assertEquals(Result.SUCCESS, run.getResult(), jobs.log::toString);
            assertEquals(DastJobs.ARCHIVED, Set.of(new File(runDir, "archive").list()));
            // The sample scenario has 1, 2 and 4 new alerts and 3 previously reported, and the
            // service also returns that 3 as duplicate_alerts in its summary.
            assertEquals("Critical Vulnerabilities Found: 1\nHigh Vulnerabilities Found: 2\nLow Vulnerabilities Found: 4\n"
                    + "Previously Reported Vulnerabilities: 3\n" + PASSED, archived("additional_info.txt"));
            assertTrue(archived("DastReport.txt").contains("\"duplicate_alerts\":3"));
            assertTrue(archived("scanReport.html").contains("Test suites: sql_injection, xss"));
            assertTrue(archived("summaryReport.pdf").startsWith("%PDF"));
            assertEquals(List.of(), jobs.service.getAborts());
        }
    }

    @Test
    void breakOnErrorFailsOnlyPastAThresholdAndAbortsTheTest() throws Exception {
        try (DastJobs jobs = new DastJobs("{}")) {
            // Two high alerts exceed a major threshold of 1, so the step must throw, abort test-1
            // and archive no additional_info.txt.
            IOException failure = assertThrows(IOException.class,
                    () -> jobs.perform(jobs.step("{\"majorThreshold\": 1}"), runDir));
            assertEquals("Test Status: The test has failed because the number of vulnerabilities discovered during the test run"
                    + " exceeds the configured failure threshold: 1", failure.getMessage());
            assertEquals(List.of("test-1"), jobs.service.getAborts());
            assertFalse(new File(runDir, "archive/additional_info.txt").exists());

            // New alerts equal to each threshold do not exceed it.
            jobs.perform(jobs.step("{\"criticalThreshold\": 1, \"majorThreshold\": 2, \"minorThreshold\": 4}"), runDir);
            assertTrue(archived("additional_info.txt").endsWith(PASSED));

            // With breakOnError off, a critical threshold of 0 still passes, and the message
            // counts 1 + 2 + 4 = 7 new alerts.
            jobs.perform(jobs.step("{\"breakOnError\": false, \"criticalThreshold\": 0}"), runDir);
            assertTrue(archived("additional_info.txt").endsWith("uncovering 7 new vulnerabilities within the application."));
            // The later runs started test-2 and test-3, and neither was aborted.
            assertEquals(List.of("test-1"), jobs.service.getAborts());
        }
    }

    @Test
    void abortTestAsksTheServiceOfTheLastRunToAbortThatTest() throws Exception {
        try (DastJobs jobs = new DastJobs("{}")) {
            jobs.perform(jobs.step("{}"), runDir);
            // A body of null starts test-2 with the app's own target and suites, outside any run.
            String running = jobs.restApi().start("null").getTestId();

            AppSentinelsDastBuilder.getInstance().abortTest(jobs.listener, running);
            assertEquals(List.of(running), jobs.service.getAborts());
            assertTrue(jobs.log.toString().contains("Aborting DAST Test..."));

            // The service answers 404 for the unknown id, and the step is expected to report it
            // under the prefix checked below without adding to the abort list.
            Exception failure = assertThrows(Exception.class,
                    () -> AppSentinelsDastBuilder.getInstance().abortTest(jobs.listener, "test-99"));
            assertTrue(failure.getMessage().startsWith("Failed to abort the test, Bad Request: "), failure.getMessage());
            assertEquals(List.of(running), jobs.service.getAborts());
        }
    }

    @Test
    void maxQueueTimeOfManyHoursDoesNotOverflow() throws Exception {
        // 600 hours is 600 × 3,600,000 = 2,160,000,000 ms, above Integer.MAX_VALUE of
        // 2,147,483,647, so an int product would overflow. bind passes null for every argument the
        // map lacks.
        assertEquals(2_160_000_000L, JobRunner.bind(Map.of("maxQueueTime", 600)).getMaxQueueTime());
    }

    @Test
    void failedOrRefusedTestsFailPerform() throws Exception {
        try (DastJobs jobs = new DastJobs("{\"failure_detail\": \"Target unreachable\"}")) {
            IOException failure = assertThrows(IOException.class, () -> jobs.perform(jobs.step("{}"), runDir));
            assertEquals("Target unreachable", failure.getMessage());

            // A test_config without target_url is refused with 400, and the message must quote
            // that JSON body.
            failure = assertThrows(IOException.class,
                    () -> jobs.perform(jobs.step("{\"testConf\": {\"test_config\": {\"test_suites\": [\"xss\"]}}}"), runDir));
            assertEquals("Start Failed: {\"error\":\"test_config needs a target_url\"}", failure.getMessage());

            failure = assertThrows(IOException.class, () -> jobs.perform(jobs.step("{\"apikey\": \"wrong\"}"), runDir));
            assertTrue(failure.getMessage().startsWith("Bad Request: "), failure.getMessage());
            // None of the three runs got far enough to create the archive folder.
            assertFalse(new File(runDir, "archive").exists());
        }
    }
}
