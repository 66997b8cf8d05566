/*
 * Carries the client and test information of a DAST run and converts it to and from JSON with
 * Gson, using SerializedName to map client_info and test_info onto the two fields.
 */
package io.jenkins.plugins.appsentinels.rest.res;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import io.jenkins.plugins.appsentinels.rest.requests.DastClientInfo;
import io.jenkins.plugins.appsentinels.rest.requests.DastTestInfo;

import java.util.Map;

public class DastTestStatus {

    @SerializedName(value = "client_info")
    private DastClientInfo clientInfo;

    @SerializedName(value = "test_info")
    private DastTestInfo testInfo;

    public DastClientInfo getClientInfo() {
        return clientInfo;
    }

    public DastTestInfo getTestInfo() {
        return testInfo;
    }

    public String toJson() {
        // A default Gson omits null fields, so an unset clientInfo or testInfo is left out rather
        // than written as null.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static DastTestStatus fromJson(String json) {
        // Lenient parsing accepts looser syntax, such as unquoted names or single-quoted strings,
        // that a strict reader rejects.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        DastTestStatus status = gson.fromJson(json, DastTestStatus.class);

        return status;
    }

    public Map<String, Object> toMap() {
      return null;
    }

    public void setClientInfo(DastClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setTestInfo(DastTestInfo testInfo) {
        this.testInfo = testInfo;
    }
}
