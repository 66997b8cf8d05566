// Stand-in for Jenkins core's jenkins.tasks.SimpleBuildStep, which is not served here: a build
// step that Jenkins runs against a run, its workspace, a launcher and the build log.
package jenkins.tasks;

import hudson.FilePath;
import hudson.Launcher;
import hudson.model.Run;
import hudson.model.TaskListener;

import java.io.IOException;

public interface SimpleBuildStep {
    void perform(Run<?, ?> run, FilePath workspace, Launcher launcher, TaskListener listener)
            throws InterruptedException, IOException;
}
