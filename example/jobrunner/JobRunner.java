// Example that plays Jenkins's part for one job with the Start DAST build step, and no more: it
// binds the step from a job file (the step's arguments as a Pipeline passes them), runs it against
// a run in a new folder, sets the run's result and calls DastListener as Jenkins calls every
// RunListener; then it prints the result and the files in the run's archive folder. With
// --pipeline it runs the job through the Pipeline step startDast instead of calling perform.
// Run: JobRunner <job.json> [--abort-after SECONDS] [--pipeline]
package jobrunner;

import com.fasterxml.jackson.databind.ObjectMapper;

import hudson.EnvVars;
import hudson.FilePath;
import hudson.Launcher;
import hudson.model.Result;
import hudson.model.Run;
import hudson.model.TaskListener;

import io.jenkins.plugins.appsentinels.AppSentinelsDastBuilder;
import io.jenkins.plugins.appsentinels.StartDast;
import io.jenkins.plugins.appsentinels.rest.DastListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.jenkinsci.plugins.workflow.steps.StepContext;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.DataBoundSetter;

/**
 * Plays Jenkins's part for one Start DAST job: binding the step, running it on a build thread,
 * setting the result and calling DastListener.
 */
public final class JobRunner {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JobRunner() {
    }

    /**
     * Binds the step as Jenkins does: the data-bound constructor's arguments by parameter name,
     * then each other argument through the data-bound setter of that name (see boundName).
     */
    public static AppSentinelsDastBuilder bind(Map<String, Object> job) throws Exception {
        // A copy, so removing bound keys leaves the caller's map as it was; whatever is left at
        // the end names no argument of the step.
        Map<String, Object> rest = new LinkedHashMap<>(job);
        Constructor<?> constructor = Arrays.stream(AppSentinelsDastBuilder.class.getConstructors())
                .filter(c -> c.isAnnotationPresent(DataBoundConstructor.class)).findFirst().orElseThrow();
        Parameter[] parameters = constructor.getParameters();
        Object[] arguments = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // A key absent from the job gives null. Parameter names match the job's keys only when
            // compiled with -parameters; otherwise they read arg0, arg1 and so on, and match
            // nothing.
            arguments[i] = MAPPER.convertValue(rest.remove(parameters[i].getName()), parameters[i].getType());
        }
        AppSentinelsDastBuilder step = (AppSentinelsDastBuilder) constructor.newInstance(arguments);
        // Setters run after the constructor and only for keys present in the job, so an absent key
        // keeps the constructor's value. getMethods has no fixed order, so no setter may depend on
        // another having run.
        for (Method setter : AppSentinelsDastBuilder.class.getMethods()) {
            if (setter.isAnnotationPresent(DataBoundSetter.class) && rest.containsKey(boundName(setter))) {
                // Removing the key here keeps it out of the leftovers checked below.
                setter.invoke(step, MAPPER.convertValue(rest.remove(boundName(setter)), setter.getParameterTypes()[0]));
            }
        }
        // An unknown key fails the binding instead of being ignored.
        if (!rest.isEmpty()) {
            throw new IllegalArgumentException("Start DAST takes no argument named " + rest.keySet());
        }
        return step;
    }

    /** The name Jenkins binds a data-bound setter under: its name less "set", first letter in lower case. */
    public static String boundName(Method setter) {
        // For example, setMaxQueueTime binds as maxQueueTime. A name shorter than four characters
        // throws StringIndexOutOfBoundsException.
        return Character.toLowerCase(setter.getName().charAt(3)) + setter.getName().substring(4);
    }

    /**
     * Runs the step on a build thread against a new run in runDir, as a freestyle build does. With
     * abortAfterSeconds above 0 the build thread is interrupted after that time, as the abort
     * button does. The run's result is then set and DastListener is told the run completed. With
     * pipeline set, the build runs the step through startDast.
     */
    public static Run<?, ?> build(AppSentinelsDastBuilder step, File runDir, TaskListener listener, int abortAfterSeconds,
            boolean pipeline) throws InterruptedException {
        Run<?, ?> run = new Run<>(runDir);
        Launcher launcher = new Launcher(listener);
        FilePath workspace = new FilePath(new File(runDir, "workspace"));
        // An array, so the lambda can hand the failure back. It is read only after join, which
        // makes the write visible.
        Throwable[] failure = new Throwable[1];
        Thread buildThread = new Thread(() -> {
            try {
                if (pipeline) {
                    startDast(run, workspace, launcher, listener);
                } else {
                    step.perform(run, workspace, launcher, listener);
                }
            } catch (Throwable e) {
                failure[0] = e;
                listener.getLogger().println("ERROR: " + e.getMessage());
            }
        }, "build");
        buildThread.start();
        // 1000L keeps the product a long, so large second counts do not overflow int. A value of 0
        // waits with no limit, and a negative one makes join throw.
        buildThread.join(abortAfterSeconds * 1000L);
        boolean aborted = buildThread.isAlive();
        if (aborted) {
            listener.getLogger().println("Aborted after " + abortAfterSeconds + " s");
            // The interrupt only asks the step to stop. The second join waits, with no limit,
            // until the step has, so the result and DastListener see a finished thread.
            buildThread.interrupt();
            buildThread.join();
        }
        // An abort wins over any failure the interrupt itself caused.
        run.setResult(aborted ? Result.ABORTED : failure[0] != null ? Result.FAILURE : Result.SUCCESS);
        // Called only after the result is set, because the listener acts on the run's result.
        new DastListener().onCompleted(run, listener);
        return run;
    }

    /**
     * Runs startDast as Pipeline does: the step's start with a context that holds the build's
     * objects, then the execution's start, then waits for the result it hands back to the context.
     */
    public static void startDast(Run<?, ?> run, FilePath workspace, Launcher launcher, TaskListener listener) throws Throwable {
        // Map.of rejects null values, so all of these objects must exist. get for any other class
        // returns null.
        Map<Class<?>, Object> objects = Map.of(Run.class, run, FilePath.class, workspace, Launcher.class, launcher,
                TaskListener.class, listener, EnvVars.class, new EnvVars());
        CompletableFuture<Object> result = new CompletableFuture<>();
        StepContext context = new StepContext() {
            @Override
            public <T> T get(Class<T> key) {
                // Looks up the exact class: asking for a subclass or superclass of a key gives
                // null.
                return key.cast(objects.get(key));
            }

            @Override
            public void onSuccess(Object value) {
                result.complete(value);
            }

            @Override
            public void onFailure(Throwable t) {
                result.completeExceptionally(t);
            }
        };
        // result.get waits with no limit, so an execution that never calls onSuccess or onFailure
        // blocks this thread.
        new StartDast(null).start(context).start();
        try {
            result.get();
        } catch (ExecutionException e) {
            // Unwraps the cause, so callers see the step's own exception, such as IOException,
            // rather than ExecutionException.
            throw e.getCause();
        }
    }

    public static void main(String[] args) throws Exception {
        String jobFile = null;
        int abortAfterSeconds = 0;
        boolean pipeline = false;
        // Any argument that is not an option is taken as the job file; the last such argument
        // wins.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--abort-after") && i + 1 < args.length) {
                // A value that is not a number throws NumberFormatException.
                abortAfterSeconds = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--pipeline")) {
                pipeline = true;
            } else {
                jobFile = args[i];
            }
        }
        if (jobFile == null) {
            System.err.println("usage: JobRunner <job.json> [--abort-after SECONDS] [--pipeline]");
            System.exit(2);
        }
        AppSentinelsDastBuilder step = bind(MAPPER.readValue(new File(jobFile), Map.class));
        File runDir = Files.createTempDirectory("dast-run").toFile();
        Run<?, ?> run = build(step, runDir, () -> System.out, abortAfterSeconds, pipeline);
        System.out.println("Result: " + run.getResult());
        System.out.println("Run folder: " + runDir);
        // listFiles gives null when no archive folder was made, for example after a failed start.
        File[] archived = new File(runDir, "archive").listFiles();
        if (archived != null) {
            // Sorted, so the listing comes out in the same order on every run.
            Arrays.sort(archived);
            for (File file : archived) {
                System.out.println("  archive/" + file.getName() + " (" + file.length() + " bytes)");
            }
        }
    }
}
