// Stand-in for Jenkins core's hudson.tasks.BuildStepDescriptor, which is not served here: tells
// Jenkins which jobs offer a build step and under which name.
package hudson.tasks;

import hudson.model.AbstractProject;

public abstract class BuildStepDescriptor<T> {
    public abstract boolean isApplicable(Class<? extends AbstractProject> jobType);

    public abstract String getDisplayName();
}
