/*
 * Holds three report strings from a DAST response, covering API coverage, the scan and the scan
 * summary. Jackson fills them by snake_case key, and Lombok @Data supplies the accessors, equals,
 * hashCode and toString.
 */
package io.jenkins.plugins.appsentinels.rest.res;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import lombok.Data;

@Data
public class DastReportStatus {

    @JsonProperty("dast_api_coverage")
    private String dastApiCoverage;

    @JsonProperty("dast_scan")
    private String dastScan;

    @JsonProperty("dast_scan_summary")
    private String dastScanSummary;

    public static DastReportStatus fromJson(String json) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown keys are skipped. Malformed JSON, or an object where a string is expected,
        // throws IOException to the caller.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper.readValue(json, DastReportStatus.class);
    }
}
