// Stand-in for Jenkins core's hudson.FilePath, which is not served here: a file or folder, on
// this machine only.
package hudson;

import java.io.File;
import java.io.Serializable;

public final class FilePath implements Serializable {
    private final File file;

    public FilePath(File file) {
        this.file = file;
    }

    public String getRemote() {
        return file.getPath();
    }
}
