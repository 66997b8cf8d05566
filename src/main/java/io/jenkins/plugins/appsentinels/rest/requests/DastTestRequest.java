/*
 * Models a DAST test request: an initiator name plus a nested TestConfig holding suites, allowed
 * and blocked endpoint lists, target URL, timeout and host-header override. Jackson reads it from
 * a map or a JSON string and skips unknown keys. toJson writes indented JSON by hand from
 * test_initiater and TestConfig.toMap.
 */
package io.jenkins.plugins.appsentinels.rest.requests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true )
public class DastTestRequest {
    private static final Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());

    @Setter
    @Getter
    @JsonProperty("test_initiater")
    private String testInitiater;

    @Setter
    @Getter
    @JsonProperty("test_config")
    private TestConfig testConfig;

    /**
     * Jackson calls this no-arg constructor too, so a parsed request keeps this default TestConfig
     * when the input has no test_config key.
     */
    public DastTestRequest() {
        this.testConfig = new TestConfig();
    }

    public static DastTestRequest fromMap(Map<String, Object> map) {
        ObjectMapper mapper = new ObjectMapper();
        // Entries are matched by their @JsonProperty names. Unlike fromJson, errors are not caught
        // here, and a value of the wrong type throws IllegalArgumentException to the caller.
        DastTestRequest dastTestRequest = mapper.convertValue(map, DastTestRequest.class);
        return dastTestRequest;
    }

    public static DastTestRequest fromJson(String json) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        DastTestRequest dastTestRequest = null;

        // Any parse failure is logged at SEVERE and not rethrown, so a caller gets null back and
        // has to check for it.
        try {
            dastTestRequest = mapper.readValue(json, DastTestRequest.class);
        } catch (Exception e) {
            LOGGER.severe(e.getMessage());
        }
        return dastTestRequest;
    }

    public String toJson() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("test_initiater", testInitiater);
        // toMap leaves out authConfig, so test_config holds only six keys, in HashMap order. A
        // null testConfig here throws NullPointerException.
        map.put("test_config", testConfig.toMap());

        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(SerializationFeature.INDENT_OUTPUT);
        String json = mapper.writeValueAsString(map);
        return json;
    }

    /**
     * Static nested class, so Jackson can create it without an enclosing DastTestRequest, as
     * fromMap, fromJson and TestConfig.fromJson do.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TestConfig implements Serializable{
        
        @Getter
        @Setter
        @JsonProperty("test_suites")
        private List<String> testSuite;

        @Getter
        @Setter
        @JsonProperty("allowed_endpoints")
        private List<String> allowedEndpoints;

        @Getter
        @Setter
        @JsonProperty("blocked_endpoints")
        private List<String> blockedEndpoints;

        @Getter
        @Setter
        @JsonProperty("target_url")
        private String targetUrl;

        /**
         * A primitive int, so an absent request_timeout reads as 0 and toMap always writes a
         * number for it.
         */
        @Getter
        @Setter
        @JsonProperty("request_timeout")
        private int requestTimeout;

        @Getter
        @Setter
        @JsonProperty("overwrite_host_header")
        private String overwriteHostHeader;

        /**
         * The constructor creates this, and toMap leaves it out, so it never reaches the JSON
         * written by DastTestRequest.toJson.
         */
        @Getter
        private AuthConfig authConfig;

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("test_suites", testSuite);
            map.put("allowed_endpoints", allowedEndpoints);
            map.put("blocked_endpoints", blockedEndpoints);
            map.put("target_url", targetUrl);
            map.put("request_timeout", requestTimeout);
            map.put("overwrite_host_header", overwriteHostHeader);
            return map;
        }

        /**
         * An instance method that returns a new TestConfig instead of changing this one. Parse
         * errors are thrown to the caller rather than logged.
         */
        public TestConfig fromJson(String json) throws Exception {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TestConfig testConfig = mapper.readValue(json, TestConfig.class);
            return testConfig;
        }

        public TestConfig() {
            this.authConfig = new AuthConfig();
        }

    }

    /**
     * Declares no fields, so it holds no data in either direction.
     */
    public static class AuthConfig implements Serializable{
   
    }
}
