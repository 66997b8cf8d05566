// Stand-in for Jenkins's org.jenkinsci.Symbol (symbol-annotation), which is not served here: the
// short name a Pipeline script uses for an extension.
package org.jenkinsci;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Symbol {
    String[] value();
}
