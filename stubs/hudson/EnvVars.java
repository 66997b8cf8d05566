// Stand-in for Jenkins core's hudson.EnvVars, which is not served here: a build's environment.
package hudson;

import java.util.TreeMap;

/**
 * Keys here are case-sensitive, unlike Jenkins's EnvVars, which ignores case.
 */
public class EnvVars extends TreeMap<String, String> {
}
