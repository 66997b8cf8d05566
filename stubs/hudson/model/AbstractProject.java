// Stand-in for Jenkins core's hudson.model.AbstractProject, which is not served here: a job type.
package hudson.model;

public abstract class AbstractProject<P, R> {
}
