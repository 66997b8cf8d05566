// Stand-in for Jenkins core's jenkins.model.ArtifactManager, which is not served here. The
// plugin writes each file into the run's archive folder before it archives it, and that folder
// is where Jenkins's own manager keeps artifacts, so this one leaves the file where it is.
package jenkins.model;

import hudson.FilePath;
import hudson.Launcher;
import hudson.model.TaskListener;

import java.util.Map;

public class ArtifactManager {
    public void archive(FilePath workspace, Launcher launcher, TaskListener listener, Map<String, String> artifacts) {
    }
}
