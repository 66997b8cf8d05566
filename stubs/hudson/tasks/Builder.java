// Stand-in for Jenkins core's hudson.tasks.Builder, which is not served here: a build step.
package hudson.tasks;

public abstract class Builder {
}
