/*
 * Listens to Jenkins runs and, when one ends aborted, takes the test id and REST client that the
 * DAST step attached through ShareContextAction and asks the API to abort that test. The start and
 * finalize hooks do nothing, so all work happens on completion.
 */
package io.jenkins.plugins.appsentinels.rest;

import hudson.Extension;
import hudson.model.Result;
import hudson.model.Run;
import hudson.model.TaskListener;
import hudson.model.listeners.RunListener;

import io.jenkins.plugins.appsentinels.AppSentinelsDastBuilder;
import io.jenkins.plugins.appsentinels.ShareContextAction;

import java.util.logging.Logger;

@Extension
public class DastListener extends RunListener<Run<?, ?>> {

    private static final Logger Logger = java.util.logging.Logger.getLogger(AppSentinelsDastBuilder.class.getName());

    @Override
    public void onStarted(Run<?, ?> r, TaskListener listener) {
    }

    @Override
    public void onFinalized(Run<?, ?> r) {
    }

    @Override
    public void onCompleted(Run<?, ?> run, TaskListener listener) {
        // Only an aborted run needs its remote test stopped; other results leave it alone.
        if (run.getResult() == Result.ABORTED) {
            ShareContextAction action = run.getAction(ShareContextAction.class);
            // Runs without a DAST step carry no shared context
            if (action == null) {
                return;
            }
            String testId = action.getTestId();
            DastRestApi dastRestApi = action.getDastRestApi();
            try {
                dastRestApi.abortTest(testId, 0, 0);
            } catch (Exception e) {
                // The failure is printed to the build log instead of being rethrown, so a failed
                // abort call does not escape this hook.
                e.printStackTrace(listener.getLogger());
            }
        }
    }
}
