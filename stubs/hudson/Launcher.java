// Stand-in for Jenkins core's hudson.Launcher, which is not served here: carries the build's
// listener, on this machine only.
package hudson;

import hudson.model.TaskListener;

public class Launcher {
    private final TaskListener listener;

    public Launcher(TaskListener listener) {
        this.listener = listener;
    }

    public TaskListener getListener() {
        return listener;
    }
}
