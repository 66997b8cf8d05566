/*
 * Checks that config.jelly offers one form entry for each name the step binds, except the
 * map-typed test configuration, and that the step's display name comes from the message bundle.
 */
package io.jenkins.plugins.appsentinels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.jenkins.plugins.sample.Messages;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import jobrunner.JobRunner;

import org.junit.jupiter.api.Test;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.DataBoundSetter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ResourcesTest {

    @Test
    void configFormHasAFieldForEachBoundNameButTestConf() throws Exception {
        Set<String> bound = new HashSet<>();
        for (Constructor<?> constructor : AppSentinelsDastBuilder.class.getConstructors()) {
            if (constructor.isAnnotationPresent(DataBoundConstructor.class)) {
                for (Parameter parameter : constructor.getParameters()) {
                    // Parameter.getName gives the source names only when the classes are compiled
                    // with parameter names kept; otherwise arg0, arg1 and so on would never match
                    // the form's fields.
                    bound.add(parameter.getName());
                }
            }
        }
        for (Method setter : AppSentinelsDastBuilder.class.getMethods()) {
            // Setters taking a Map are skipped because the test configuration is set that way and
            // has no form entry.
            if (setter.isAnnotationPresent(DataBoundSetter.class) && !Map.class.equals(setter.getParameterTypes()[0])) {
                bound.add(JobRunner.boundName(setter));
            }
        }
        Set<String> fields = new HashSet<>();
        try (InputStream jelly = AppSentinelsDastBuilder.class.getResourceAsStream("AppSentinelsDastBuilder/config.jelly")) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Entries are matched by the form tag library's namespace, which only works because
            // the factory was made namespace-aware above.
            NodeList entries = factory.newDocumentBuilder().parse(jelly).getElementsByTagNameNS("/lib/form", "entry");
            for (int i = 0; i < entries.getLength(); i++) {
                // An entry without a field attribute adds an empty string and makes the sets
                // differ.
                fields.add(((Element) entries.item(i)).getAttribute("field"));
            }
        }
        // The count guards against both sets shrinking together, which the equality check alone
        // would let pass.
        assertEquals(16, bound.size());
        assertEquals(bound, fields);
    }

    @Test
    void displayNameComesFromTheBundle() {
        assertEquals("Start DAST", Messages.AppSentinelsDastBuilder_DescriptorImpl_DisplayName());
    }
}
