/*
 * Holds a DAST client's type and tag. fromJson fills both fields from the JSON keys
 * dast_client_type and dast_client_tag, and callers can also set them directly through the
 * setters.
 */
package io.jenkins.plugins.appsentinels.rest.requests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Getter;

public class DastClientInfo {
    @Getter
    @SerializedName("dast_client_type")
    private String dastClientType;

    @Getter
    @SerializedName("dast_client_tag")
    private String dastClientTag;

    
    public String toJson() {
        return "";
    }

    public static DastClientInfo fromJson(String json){
        // Lenient mode lets Gson accept input that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        Gson gson = new GsonBuilder().setLenient().create();
        DastClientInfo status = gson.fromJson(json, DastClientInfo.class);
        return status;
    }
    public Map<String, Object> toMap()
    {
        return null;
    }
    public void setDastClientType(String dastClientType){
        this.dastClientType = dastClientType;
    }
    public void setDastClientTag(String dastClientTag){
        this.dastClientTag = dastClientTag;
    }
}
