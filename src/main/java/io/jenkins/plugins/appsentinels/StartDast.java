/*
 * Provides a pipeline step that runs the Start DAST build step's perform with the pipeline's run,
 * workspace, launcher and listener. Execution runs on a separate thread through
 * SynchronousNonBlockingStepExecution, so the pipeline does not block while the test polls.
 */
package io.jenkins.plugins.appsentinels;

import com.google.common.collect.ImmutableSet;

import hudson.EnvVars;
import hudson.Extension;
import hudson.FilePath;
import hudson.Launcher;
import hudson.model.Run;
import hudson.model.TaskListener;

import io.jenkins.plugins.appsentinels.rest.res.DastTestStatus;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.jenkinsci.Symbol;
import org.jenkinsci.plugins.workflow.steps.Step;
import org.jenkinsci.plugins.workflow.steps.StepContext;
import org.jenkinsci.plugins.workflow.steps.StepDescriptor;
import org.jenkinsci.plugins.workflow.steps.StepExecution;
import org.jenkinsci.plugins.workflow.steps.SynchronousNonBlockingStepExecution;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.DataBoundSetter;

/**
 * Pipeline step registered as startDast. start returns an Execution that runs the most recently
 * bound Start DAST build step.
 */
public class StartDast extends Step implements Serializable {

    /**
     * The str argument is accepted for data binding and ignored.
     */
    @DataBoundConstructor
    public StartDast(String str) {

    }

    @Override
    public StepExecution start(StepContext context) throws Exception {
        return new Execution(context);
    }

    public static final class Execution extends SynchronousNonBlockingStepExecution<DastTestStatus> {

        private static final long serialVersionUID = 1L;
        /**
         * The map is exposed only through the getter and setter below.
         */
        @DataBoundSetter private Map remote;
        
        protected Execution(StepContext context) {
            super(context);
        }

        @Override
        protected DastTestStatus run() throws Exception {
            // Runs the bound Start DAST step with the context's run, workspace, launcher and
            // listener, so a perform failure fails the step.
            AppSentinelsDastBuilder.getInstance().perform(getContext().get(Run.class), getContext().get(FilePath.class),
                    getContext().get(Launcher.class), getContext().get(TaskListener.class));
            // The result is a new DastTestStatus, not a status read from the server.
            return new DastTestStatus();
        }
        
        public Map getRemote() {
            return remote;
        }

		public void setRemote(final Map remote) {
			this.remote = remote;
		}
    }

    @Symbol("startDast")
    @Extension
    public static class DescriptorImpl extends StepDescriptor {
        public static final String str = "str";
        
        @Override
        public String getFunctionName() {
            return "startDast";
        }

        public String getDisplayName() {
            return "Start Dast";
        }

        @Override
        public Set<? extends Class<?>> getRequiredContext() {
            // The pipeline must supply all five objects before the step starts; run reads Run,
            // FilePath, Launcher and TaskListener.
            return ImmutableSet.of(Launcher.class, FilePath.class, Run.class, TaskListener.class, EnvVars.class);
        }

    }
    
}
