package io.jenkins.plugins.appsentinels;

import hudson.model.Action;

import io.jenkins.plugins.appsentinels.rest.DastRestApi;

/**
 * Attached to a run once its DAST test has started: the test id and the REST client that started
 * it, so that DastListener can abort the remote test. It shows nothing on the build's page.
 */
public class ShareContextAction implements Action {

    private final String testId;
    private final DastRestApi dastRestApi;

    public ShareContextAction(String testId, DastRestApi dastRestApi) {
        this.testId = testId;
        this.dastRestApi = dastRestApi;
    }

    public String getTestId() {
        return testId;
    }

    public DastRestApi getDastRestApi() {
        return dastRestApi;
    }

    /**
     * Null icon, display name and URL keep this action off the build's page; it only carries the
     * test id and client to DastListener.
     */
    @Override
    public String getIconFileName() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getUrlName() {
        return null;
    }
}
