/*
 * Carries a test run's status snapshot as plain fields with Lombok accessors. fromJson fills it
 * from JSON through a lenient Gson parser that matches each snake_case key by @SerializedName.
 */
package io.jenkins.plugins.appsentinels.rest.requests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

public class DastTestInfo
{

    @Getter
    @Setter
    @SerializedName("start_time")
    private String startTime;
    @Getter
    @Setter
    @SerializedName("config_version")
    private int configVersion;
    @Getter
    @Setter
    @SerializedName("test_id")
    private String testId;
    @Getter
    @Setter
    @SerializedName("duration")
    private String duration;
    @Getter
    @Setter
    @SerializedName("status")
    private String status;
    /**
     * Lombok derives getPosition_in_queue and setPosition_in_queue from this underscored name, and
     * a missing key leaves the value at 0.
     */
    @Getter
    @Setter
    @SerializedName("position_in_queue")
    private int position_in_queue;
    @Getter
    @Setter
    @SerializedName("status_detail")
    private String statusDetail;
    @Getter
    @Setter
    @SerializedName("test_progress")
    private String testProgress;
    @Getter
    @Setter
    @SerializedName("running_test_suite")
    private String runningTestSuite;


    public String toJson() {
        return "";
    }

    public static DastTestInfo fromJson(String json){
        // Gson sets fields by reflection, so the Lombok setters are not called, and keys with no
        // matching @SerializedName are skipped.
        Gson gson = new GsonBuilder().setLenient().create();
        DastTestInfo status = gson.fromJson(json, DastTestInfo.class);
        return status;
    }
    public Map<String, Object> toMap()
    {
        return null;
    }
}
