// Stand-in for Jenkins core's hudson.model.Result, which is not served here: how a build ended.
package hudson.model;

/**
 * An enum here; Jenkins's Result is a class, so switch on it fails there.
 */
public enum Result {
    SUCCESS, UNSTABLE, FAILURE, NOT_BUILT, ABORTED
}
