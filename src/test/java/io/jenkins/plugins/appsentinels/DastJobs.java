package io.jenkins.plugins.appsentinels;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import dastservice.DastService;

import hudson.FilePath;
import hudson.Launcher;
import hudson.model.Run;
import hudson.model.TaskListener;

import io.jenkins.plugins.appsentinels.rest.DastRestApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import jobrunner.JobRunner;

/**
 * The DAST service stand-in on a free port of 127.0.0.1 with the sample scenario, and the sample
 * job bound against it as the example binds it, each with changes given as JSON. Tests poll
 * without sleeping.
 */
public final class DastJobs implements AutoCloseable {

    public static final ObjectMapper MAPPER = new ObjectMapper();
    /** The files a successful run archives. */
    public static final Set<String> ARCHIVED = Set.of("DastReport.txt", "additional_info.txt", "apiCoverage.html",
            "scanReport.html", "summaryReport.pdf");

    public final DastService service;
    public final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final PrintStream logger = new PrintStream(log, true, StandardCharsets.UTF_8);
    /**
     * The PrintStream flushes on every println, so log.toString holds every line written so far.
     */
    public final TaskListener listener = () -> logger;

    public DastJobs(String scenarioChanges) throws Exception {
        ObjectNode scenario = (ObjectNode) MAPPER.readTree(new File("example/scenario.json"));
        // One queued poll and two running polls keep each test short. The changes are applied
        // after this, so they can override these counts, as DastListenerTest does.
        scenario.put("queued_polls", 1).put("running_polls", 2);
        scenario.setAll((ObjectNode) MAPPER.readTree(scenarioChanges));
        // Port 0 lets the system pick a free port; baseurl reads the chosen one back.
        service = new DastService(0, scenario);
    }

    public String baseurl() {
        return "http://127.0.0.1:" + service.getPort() + "/";
    }

    /** The plugin's REST client for the service, with the sample scenario's keys. */
    public DastRestApi restApi() {
        return new DastRestApi(baseurl(), "demo-api-key", "demo-user-key", "acme", "shop", "UTC", false, new Launcher(listener));
    }

    public AppSentinelsDastBuilder step(String jobChanges) throws Exception {
        ObjectNode job = (ObjectNode) MAPPER.readTree(new File("example/job.json"));
        // No sleeps and a single retry, so tests poll without waiting. jobChanges are applied
        // afterwards and can override these.
        job.put("baseurl", baseurl()).put("sleepTime", 0).put("retries", 1).put("retrySleep", 0);
        job.setAll((ObjectNode) MAPPER.readTree(jobChanges));
        // Bound the same way as the example job, so a key the step does not take fails here too.
        return JobRunner.bind(MAPPER.convertValue(job, Map.class));
    }

    public void perform(AppSentinelsDastBuilder step, File runDir) throws Exception {
        step.perform(new Run<>(runDir), new FilePath(runDir), new Launcher(listener), listener);
    }

    @Override
    public void close() {
        service.stop();
    }
}
