// Stand-in for the Pipeline step API's StepContext (workflow-step-api), which is not served
// here. Pipeline hands it to a step: it gives the objects the step needs and takes back the
// step's result or failure.
package org.jenkinsci.plugins.workflow.steps;

import java.io.Serializable;

public abstract class StepContext implements Serializable {
    public abstract <T> T get(Class<T> key) throws Exception;

    public abstract void onSuccess(Object result);

    public abstract void onFailure(Throwable t);
}
