// Stand-in for the remote DAST REST service that DastRestApi talks to, which can't be had here.
// It listens on 127.0.0.1 and keeps its tests in memory. What a test finds is not made up here:
// it comes from a scenario file (see example/scenario.json): the org/app and keys it serves, the
// app's default target and suites, new alerts per severity, previously reported alerts, when its
// policy was last updated, how many polls a test stays queued and running, and the failure detail
// a test ends with, if any.
// Run: DastService <port> <scenario.json>
package dastservice;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public final class DastService {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /** Any prefix, then {org}/{app}/dast/test, then optionally /{id} and a sub-resource. */
    private static final Pattern PATH =
            Pattern.compile(".*/([^/]+)/([^/]+)/dast/test(?:/([^/]+)(/report|/report/status|/resultdata)?)?");
    private static final List<String> REPORTS = List.of("dast_api_coverage", "dast_scan", "dast_scan_summary");

    private final JsonNode scenario;
    private final HttpServer server;
    private final Map<String, DastTest> tests = new ConcurrentHashMap<>();
    private final List<String> aborts = new CopyOnWriteArrayList<>();
    private final AtomicInteger lastId = new AtomicInteger();

    private static final class DastTest {
        final String id;
        final String target;
        final List<String> suites;
        final Instant started = Instant.now();
        final String startTime;
        int polls;
        boolean aborted;
        /** Status polls since reports were last requested; -1 until they are. */
        int reportPolls = -1;

        DastTest(String id, String target, List<String> suites, ZoneId zone) {
            this.id = id;
            this.target = target;
            this.suites = suites;
            this.startTime = DateTimeFormatter.RFC_1123_DATE_TIME.format(started.atZone(zone));
        }
    }

    private record Reply(int code, String type, byte[] body) {
    }

    public DastService(int port, JsonNode scenario) throws IOException {
        this.scenario = scenario;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        DastService service = new DastService(Integer.parseInt(args[0]), MAPPER.readTree(new File(args[1])));
        System.out.println("DAST service stand-in listening on http://127.0.0.1:" + service.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Ids of the tests this service was asked to abort. */
    public List<String> getAborts() {
        return aborts;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(exchange);
        } catch (JsonProcessingException e) {
            reply = error(400, "malformed JSON body");
        } catch (IOException | RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.code(), reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply answer(HttpExchange exchange) throws IOException {
        Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
        if (!path.matches()) {
            return error(404, "no such endpoint");
        }
        Headers headers = exchange.getRequestHeaders();
        if (!scenario.path("apikey").asText().equals(headers.getFirst("apikey"))
                || !scenario.path("userkey").asText().equals(headers.getFirst("x-user-key"))) {
            return error(401, "invalid apikey or user key");
        }
        if (!scenario.path("org").asText().equals(path.group(1)) || !scenario.path("app").asText().equals(path.group(2))) {
            return error(404, "unknown org/app " + path.group(1) + "/" + path.group(2));
        }
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.group(3) == null) {
            return "POST".equals(method) ? start(body, headers.getFirst("timezone")) : error(405, method + " not allowed");
        }
        DastTest test = tests.get(path.group(3));
        if (test == null) {
            return error(404, "unknown test " + path.group(3));
        }
        String reportName = reportName(exchange.getRequestURI().getQuery());
        synchronized (test) {
            switch (method + " " + Objects.toString(path.group(4), "")) {
                case "GET ":
                    test.polls++;
                    return json(200, Map.of("test_info", testInfo(test), "client_info",
                            Map.of("dast_client_type", "cloud", "dast_client_tag", "default")));
                case "PUT ":
                    if (!"abort".equals(MAPPER.readTree(body).path("action").asText())) {
                        return error(400, "unknown action");
                    }
                    test.aborted = true;
                    aborts.add(test.id);
                    return json(200, Map.of("test_id", test.id, "status", "aborted"));
                case "POST /report":
                    if (!"success".equals(status(test))) {
                        return error(409, "test " + test.id + " has not completed");
                    }
                    test.reportPolls = 0;
                    return json(200, Map.of("message", "report preparation started"));
                case "GET /report/status":
                    String state = test.reportPolls < 0 ? "not_requested" : ++test.reportPolls == 1 ? "in_progress" : "available";
                    Map<String, String> states = new LinkedHashMap<>();
                    REPORTS.forEach(report -> states.put(report, state));
                    return json(200, states);
                case "GET /resultdata":
                    return "dast_api_coverage".equals(reportName) ? json(200, summary(test)) : error(400, "unknown report " + reportName);
                case "GET /report":
                    return report(test, reportName);
                default:
                    return error(405, method + " not allowed");
            }
        }
    }

    private Reply start(String body, String timeZone) throws IOException {
        JsonNode config = MAPPER.readTree(body).path("test_config");
        // No configuration at all (a body of null) runs the app's own settings.
        if (config.isObject() && !config.hasNonNull("target_url")) {
            return error(400, "test_config needs a target_url");
        }
        String target = config.hasNonNull("target_url") ? config.get("target_url").asText() : scenario.path("target_url").asText();
        JsonNode suiteNodes = config.path("test_suites").isArray() ? config.get("test_suites") : scenario.path("test_suites");
        List<String> suites = new ArrayList<>();
        suiteNodes.forEach(suite -> suites.add(suite.asText()));
        ZoneId zone;
        try {
            zone = ZoneId.of(timeZone == null || timeZone.isEmpty() ? "UTC" : timeZone);
        } catch (DateTimeException e) {
            zone = ZoneId.of("UTC");
        }
        DastTest test = new DastTest("test-" + lastId.incrementAndGet(), target, suites, zone);
        tests.put(test.id, test);
        return json(200, Map.of("test_id", test.id, "status", "Test Queued"));
    }

    /** Where the test stands after its polls so far: queued, running, then its end. */
    private String status(DastTest test) {
        int queued = scenario.path("queued_polls").asInt();
        int running = scenario.path("running_polls").asInt();
        if (test.aborted) {
            return "aborted";
        } else if (test.polls <= queued) {
            return "Test Queued";
        } else if (test.polls <= queued + running) {
            return "running";
        }
        return scenario.hasNonNull("failure_detail") ? "failure" : "success";
    }

    private Map<String, Object> testInfo(DastTest test) {
        int queued = scenario.path("queued_polls").asInt();
        int running = scenario.path("running_polls").asInt();
        String status = status(test);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("test_id", test.id);
        info.put("start_time", test.startTime);
        info.put("config_version", 1);
        info.put("duration", Duration.between(test.started, Instant.now()).toSeconds() + "s");
        info.put("status", status);
        if (status.equals("Test Queued")) {
            info.put("position_in_queue", queued - test.polls + 1);
        } else if (status.equals("running")) {
            int step = test.polls - queued;
            info.put("test_progress", String.valueOf(step * 100 / (running + 1)));
            if (!test.suites.isEmpty()) {
                info.put("running_test_suite", test.suites.get((step - 1) * test.suites.size() / running));
            }
        } else if (status.equals("success")) {
            info.put("test_progress", "100");
        } else if (status.equals("failure")) {
            info.put("status_detail", scenario.get("failure_detail").asText());
        }
        return info;
    }

    private Map<String, Object> summary(DastTest test) {
        return Map.of("severity_list", scenario.path("severities"), "test_summary", Map.of(
                "status", status(test),
                "duplicate_alerts", scenario.path("previously_reported").asInt(),
                "policy_last_update", scenario.path("policy_last_update").asText(),
                "test_suites", test.suites));
    }

    private Reply report(DastTest test, String reportName) throws IOException {
        if (!REPORTS.contains(reportName)) {
            return error(400, "unknown report " + reportName);
        }
        if (test.reportPolls < 2) {
            return error(409, "report " + reportName + " is not available");
        }
        List<String> lines = new ArrayList<>();
        lines.add("DAST report " + reportName + " for test " + test.id);
        lines.add("Target: " + test.target);
        lines.add("Test suites: " + String.join(", ", test.suites));
        scenario.path("severities").forEach(severity -> lines.add(severity.path("key").asText()
                + " (" + severity.path("default_key").asText() + "): " + severity.path("new_alerts").asInt() + " new findings"));
        lines.add("Previously reported findings: " + scenario.path("previously_reported").asInt());
        if (!reportName.equals("dast_scan_summary")) {
            StringBuilder html = new StringBuilder("<html><head><title>").append(lines.get(0)).append("</title></head>\n<body>\n");
            lines.forEach(line -> html.append("<p>").append(line).append("</p>\n"));
            return new Reply(200, "text/html", html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
        }
        try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
                text.beginText();
                text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 11);
                text.newLineAtOffset(50, 740);
                for (String line : lines) {
                    text.showText(line);
                    text.newLineAtOffset(0, -16);
                }
                text.endText();
            }
            pdf.save(out);
            return new Reply(200, "application/pdf", out.toByteArray());
        }
    }

    private static String reportName(String query) {
        for (String pair : Objects.toString(query, "").split("&")) {
            if (pair.startsWith("report_name=")) {
                return pair.substring("report_name=".length());
            }
        }
        return null;
    }

    private static Reply json(int code, Object body) {
        try {
            return new Reply(code, "application/json", MAPPER.writeValueAsBytes(body));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply error(int code, String message) {
        return json(code, Map.of("error", message));
    }
}
