// Stand-in for the Pipeline step API's StepDescriptor (workflow-step-api), which is not served
// here: a step's Pipeline name and the context it needs.
package org.jenkinsci.plugins.workflow.steps;

import java.util.Set;

public abstract class StepDescriptor {
    public abstract String getFunctionName();

    public abstract String getDisplayName();

    public abstract Set<? extends Class<?>> getRequiredContext();
}
