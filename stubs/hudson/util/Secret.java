// Stand-in for Jenkins core's hudson.util.Secret, which is not served here: a secret value, such
// as a key. Jenkins saves it encrypted with its own key in the job's configuration and shows it in
// forms only in that form; with no Jenkins here to save or show it, this one only holds the value.
package hudson.util;

import java.io.Serializable;

public final class Secret implements Serializable {
    private final String value;

    private Secret(String value) {
        this.value = value;
    }

    public static Secret fromString(String data) {
        return new Secret(data == null ? "" : data);
    }

    public String getPlainText() {
        return value;
    }
}
