/*
 * Supplies the localized display name for one message key, either formatted at once as a String or
 * as a Localizable resolved later, both through one bundle holder loaded with the class.
 */
package io.jenkins.plugins.sample;

import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;
import org.kohsuke.accmod.Restricted;
import org.kohsuke.accmod.restrictions.NoExternalUse;

@Restricted(NoExternalUse.class)
public class Messages {
    private final static ResourceBundleHolder holder;

    public static String AppSentinelsDastBuilder_DescriptorImpl_DisplayName() {
        return holder.format("AppSentinelsDastBuilder.DescriptorImpl.DisplayName");
    }

    /**
     * The Localizable keeps the holder and key, so the locale is picked when it is turned into
     * text, not here.
     */
    public static Localizable _AppSentinelsDastBuilder_DescriptorImpl_DisplayName() {
        return new Localizable(holder, "AppSentinelsDastBuilder.DescriptorImpl.DisplayName");
    }

    static {
        // Runs at class load, so holder is set before either accessor can use it.
        holder = ResourceBundleHolder.get(Messages.class);
    }
}
