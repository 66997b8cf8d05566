// Stand-in for the Pipeline step API's Step (workflow-step-api), which is not served here: a
// Pipeline step, started with its context.
package org.jenkinsci.plugins.workflow.steps;

public abstract class Step {
    public abstract StepExecution start(StepContext context) throws Exception;
}
