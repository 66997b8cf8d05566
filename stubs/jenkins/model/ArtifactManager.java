// Stand-in for Jenkins core's jenkins.model.ArtifactManager, which is not served here. As Jenkins's
// standard manager does, it copies each named file from the given folder into the run's archive
// folder, under its name there.
package jenkins.model;

import hudson.FilePath;
import hudson.Launcher;
import hudson.model.TaskListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * Concrete here; Jenkins's ArtifactManager is abstract and each run picks an implementation.
 */
public class ArtifactManager {
    private final File archiveDir;

    public ArtifactManager(File archiveDir) {
        this.archiveDir = archiveDir;
    }

    /** artifacts maps each path in the archive folder to the path of its file in workspace. */
    public void archive(FilePath workspace, Launcher launcher, TaskListener listener, Map<String, String> artifacts)
            throws IOException {
        for (Map.Entry<String, String> artifact : artifacts.entrySet()) {
            Path target = archiveDir.toPath().resolve(artifact.getKey());
            Files.createDirectories(target.getParent());
            Files.copy(Paths.get(workspace.getRemote(), artifact.getValue()), target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
