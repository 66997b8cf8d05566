// Stand-in for Jenkins core's hudson.model.listeners.RunListener, which is not served here:
// Jenkins calls every registered one as each run starts, completes and is finalized.
package hudson.model.listeners;

import hudson.model.Run;
import hudson.model.TaskListener;

public abstract class RunListener<R extends Run> {
    public void onStarted(R r, TaskListener listener) {
    }

    public void onCompleted(R r, TaskListener listener) {
    }

    public void onFinalized(R r) {
    }
}
