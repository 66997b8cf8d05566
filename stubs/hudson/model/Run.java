// Stand-in for Jenkins core's hudson.model.Run, which is not served here: one build, kept in the
// folder it is created with, with its actions and result.
package hudson.model;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jenkins.model.ArtifactManager;

public class Run<JobT, RunT> {
    private final File rootDir;
    private final List<Action> actions = new CopyOnWriteArrayList<>();
    private volatile Result result;

    public Run(File rootDir) {
        this.rootDir = rootDir;
    }

    public File getRootDir() {
        return rootDir;
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public <T extends Action> T getAction(Class<T> type) {
        for (Action action : actions) {
            if (type.isInstance(action)) {
                return type.cast(action);
            }
        }
        return null;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Replaces any result; in Jenkins setResult only makes a result worse.
     */
    public void setResult(Result result) {
        this.result = result;
    }

    public ArtifactManager pickArtifactManager() {
        return new ArtifactManager(new File(rootDir, "archive"));
    }
}
