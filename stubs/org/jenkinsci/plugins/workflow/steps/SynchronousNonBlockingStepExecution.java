// Stand-in for the Pipeline step API's SynchronousNonBlockingStepExecution (workflow-step-api),
// which is not served here: start runs run() on a thread of its own and hands its value, or its
// exception, to the context.
package org.jenkinsci.plugins.workflow.steps;

public abstract class SynchronousNonBlockingStepExecution<T> extends StepExecution {
    protected SynchronousNonBlockingStepExecution(StepContext context) {
        super(context);
    }

    protected abstract T run() throws Exception;

    @Override
    public boolean start() throws Exception {
        // A fresh thread each start, where Jenkins's uses a shared pool.
        Thread thread = new Thread(() -> {
            try {
                getContext().onSuccess(run());
            } catch (Throwable t) {
                getContext().onFailure(t);
            }
        }, "step " + getClass().getName());
        thread.start();
        return false;
    }
}
