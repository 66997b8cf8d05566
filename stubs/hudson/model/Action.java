// Stand-in for Jenkins core's hudson.model.Action, which is not served here: something attached
// to a run; null from all three methods shows nothing on the build's page.
package hudson.model;

public interface Action {
    String getIconFileName();

    String getDisplayName();

    String getUrlName();
}
