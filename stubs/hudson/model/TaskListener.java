// Stand-in for Jenkins core's hudson.model.TaskListener, which is not served here: where a build
// writes its log.
package hudson.model;

import java.io.PrintStream;

public interface TaskListener {
    PrintStream getLogger();
}
