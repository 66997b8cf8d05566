/*
 * Holds a DAST test summary parsed from JSON with Jackson, mapping snake_case keys onto camelCase
 * fields. The top level pairs a list of per-severity alert counts with one TestSummary. Each
 * fromJson builds its own ObjectMapper that ignores keys with no matching field. Lombok @Data
 * supplies the accessors Jackson binds through.
 */
package io.jenkins.plugins.appsentinels.rest.res;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Data;

import java.io.IOException;
import java.util.Date;
import java.util.List;

@Data
public class DastSummary {

    @JsonProperty(value = "severity_list")
    private List<Severity> severityList;

    @JsonProperty(value = "test_summary")
    private TestSummary testSummary;

    /**
     * Returns a new instance per call. Missing keys leave object fields null and int fields 0,
     * while malformed JSON or a wrongly typed value throws IOException.
     */
    public static DastSummary fromJson(String json) throws IOException {

        ObjectMapper objectMapper = new ObjectMapper();
        // Without this, any response key that has no field here would make readValue throw.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return objectMapper.readValue(json, DastSummary.class);
    }

    @Data
    public static class TestDetail {
    }

    @Data
    public static class TestSummary {

        @JsonProperty(value = "end_time")
        private String endTime;

        private String status;

        @JsonProperty(value = "status_message")
        private String statusMessage;

        /**
         * The key is matched exactly as spelled here, so the count is read only under this
         * spelling.
         */
        @JsonProperty(value = "test_cases_exceuted")
        private int testCasesExecuted;

        @JsonProperty(value = "application_issue_found")
        private int applicationIssuesFound;

        @JsonProperty(value = "duplicate_alerts")
        private int duplicateAlerts;

        /**
         * The date must match this pattern, with English day and month names whatever the default
         * locale, for example "Mon, 01 Jan 2024 10:00:00 GMT"; any other text makes parsing throw.
         */
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "EEE, dd MMM yyyy HH:mm:ss z", locale = "en")
        @JsonProperty(value = "policy_last_update")
        private Date policyLastUpdate;

        /**
         * Follows the same pattern and English locale rule as policyLastUpdate.
         */
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "EEE, dd MMM yyyy HH:mm:ss z", locale = "en")
        @JsonProperty(value = "training_last_update")
        private Date trainingLastUpdate;

        @JsonProperty(value = "test_suites")
        private List<String> testSuites;

        @JsonProperty(value = "dast_client_id")
        private String dastClientId;

        @JsonProperty(value = "dast_client_ip")
        private String dastClientIp;

        @JsonProperty(value = "dast_hostname")
        private String dastHostname;

        @JsonProperty(value = "dast_client_type")
        private String dastClientType;

        @JsonProperty(value = "dast_client_tag")
        private String dastClientTag;

        /**
         * Parses a bare summary object rather than one nested under test_summary, and ignores
         * unknown keys in the same way.
         */
        public static TestSummary fromJson(String json) throws IOException {

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            return objectMapper.readValue(json, TestSummary.class);
        }
    }

    @Data
    public static class Severity {

        /**
         * With no annotations, the JSON keys are these field names as written, as default_key, key
         * and new_alerts.
         */
        private String default_key;

        private String key;

        private int new_alerts;
    }

    @Data
    public static class TestSuiteGlobalData {

        private int major;
        private int minor;

        /**
         * Maps the snake_case key onto testCase, while major and minor match by name.
         */
        @JsonProperty("test_case")
        private int testCase;
    }

    @Data
    public static class TestSuiteData {

        private String key;

        private int major;

        private int minor;

        @JsonProperty("test_case")
        private int testCase;
    }

}
