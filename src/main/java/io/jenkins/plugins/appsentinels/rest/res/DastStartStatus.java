/*
 * Describes the status a DAST service reports for a started test, using Jackson annotations for
 * its snake_case keys and a nested client-info type. toJson builds indented JSON by hand from a
 * map of the scalar fields, and it always writes client_info as an empty object. close only logs a
 * line, so using the class in try-with-resources adds nothing beyond that message.
 */
package io.jenkins.plugins.appsentinels.rest.res;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import lombok.Getter;
import lombok.Setter;

import org.jenkinsci.plugins.scriptsecurity.sandbox.whitelists.Whitelisted;

public class DastStartStatus
        implements Serializable, AutoCloseable
{
    /**
     * The field is named Logger, which hides the java.util.logging.Logger type inside this class,
     * so the initializer has to spell out the fully qualified name.
     */
    private static final Logger Logger = java.util.logging.Logger.getLogger(DastStartStatus.class.getName());

    /**
     * By default Jackson writes a Date as epoch milliseconds, so start_time appears as a number in
     * the toJson output.
     */
    @Getter
    @Setter
    @JsonProperty("start_time")
    private Date startTime;

    @Getter
    @Setter
    @JsonProperty("config_version")
    private int configVersion;

    @Getter
    @Setter
    @JsonProperty("test_id")
    private String testId;

    @Getter
    @Setter
    @JsonProperty("duration")
    private String duration;

    @Getter
    @Setter
    @JsonProperty("test_progress")
    private int testProgress;

    @Getter
    @Setter
    @JsonProperty("status")
    private String status;

    @Getter
    @Setter
    @JsonProperty("status_detail")
    private String statusDetail;

    @Getter
    @Setter
    @JsonProperty("running_test_suite")
    private String runningTestSuite;

    @Getter
    @Setter
    @JsonProperty("time_to_complete")
    private String timeToComplete;

    @Getter
    @Setter
    @JsonProperty("client_info")
    private DastClientInfo clientInfo;

    @Whitelisted
    public String getTestId() {
        return testId;
    }

    public String toJson() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.enable(SerializationFeature.INDENT_OUTPUT);

        Map<String, Object> map = new HashMap<>();
        map.put("start_time", startTime);
        map.put("config_version", configVersion);
        map.put("test_id", testId);
        map.put("duration", duration);
        map.put("test_progress", testProgress);
        map.put("status", status);
        map.put("status_detail", statusDetail);
        map.put("running_test_suite", runningTestSuite);
        map.put("time_to_complete", timeToComplete);
        Map<String, Object> clientInfoMap = new HashMap<>();
        map.put("client_info", clientInfoMap);

        String json = mapper.writeValueAsString(map);
        return json;
    }

    @Override
    public void close() throws Exception {
        Logger.info("DastTestStatus close");
    }

    /**
     * A nested type, separate from the DastClientInfo in the requests package. It is Serializable
     * so that a DastStartStatus holding one can still be serialized.
     */
    public static class DastClientInfo implements Serializable {
        @Getter
        @Setter
        @JsonProperty("dast_client_type")
        private String dastClientType;

        @Getter
        @Setter
        @JsonProperty("dast_client_tag")
        private String dastClientTag;
    }
}
