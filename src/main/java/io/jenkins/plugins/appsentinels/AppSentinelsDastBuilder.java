/*
 * Runs a dynamic application security test as a Jenkins build step through DastRestApi, then turns
 * the results into build artifacts and a pass or fail decision. The data-bound constructor and
 * setters hold the configuration, and perform builds a new REST client from it on each run.
 * perform starts the test with testConf as JSON and polls its status until success. It then waits
 * for three reports, downloads them, archives them with createArtifact, and counts new alerts by
 * severity against the thresholds. The constructor also stores itself in a static field that the
 * startDast pipeline step reads.
 */
package io.jenkins.plugins.appsentinels;

import com.fasterxml.jackson.databind.ObjectMapper;

import edu.umd.cs.findbugs.annotations.NonNull;

import hudson.Extension;
import hudson.FilePath;
import hudson.Launcher;
import hudson.model.AbstractProject;
import hudson.model.Run;
import hudson.model.TaskListener;
import hudson.tasks.BuildStepDescriptor;
import hudson.tasks.Builder;
import hudson.util.Secret;

import io.jenkins.plugins.appsentinels.rest.DastRestApi;
import io.jenkins.plugins.appsentinels.rest.requests.DastTestRequest;
import io.jenkins.plugins.appsentinels.rest.res.DastReportStatus;
import io.jenkins.plugins.appsentinels.rest.res.DastStartStatus;
import io.jenkins.plugins.appsentinels.rest.res.DastSummary;
import io.jenkins.plugins.appsentinels.rest.res.DastTestStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import jenkins.model.ArtifactManager;
import jenkins.tasks.SimpleBuildStep;

import org.jenkinsci.Symbol;
import org.kohsuke.stapler.DataBoundConstructor;
import org.kohsuke.stapler.DataBoundSetter;

@SuppressWarnings("unchecked")
public final class AppSentinelsDastBuilder extends Builder implements SimpleBuildStep{

    /**
     * The field has the same name as its type, so the initializer spells out the full class name
     * to reach getLogger.
     */
    private static final Logger Logger = java.util.logging.Logger.getLogger(AppSentinelsDastBuilder.class.getName());
    /**
     * Holds the most recently constructed builder, because each constructor call overwrites it; it
     * is null until one has been built.
     */
    private static AppSentinelsDastBuilder instance;

    /**
     * Keys are held as Secret; perform takes their plain text only when it builds the REST client.
     */
    private Secret apikey = Secret.fromString("");
    private Secret userkey = Secret.fromString("");
    private String org = "";
    private String app = "";
    private String timeZone = "";
    private String baseurl = "";
    /**
     * Starts as the descriptor's static map, which is null, so it stays null until setTestConf
     * runs.
     */
    private Map<String,Object> testConf = DescriptorImpl.testConf;
    /**
     * Each threshold is compared with a strict greater-than, so a count equal to the threshold
     * still passes.
     */
    private int majorThreshold = 100000;
    private int minorThreshold = 100000;
    private int criticalThreshold = 100000;
    private Boolean breakOnError = false;
    private Boolean debug = false;
    /**
     * Seconds to wait between status polls; perform multiplies it by 1000 for Thread.sleep.
     */
    private Integer sleepTime = 60;
    /**
     * Minutes allowed for report generation before the test is aborted.
     */
    private Integer reportTimeout = 10; // 10 minutes
    /**
     * Both retry values are passed unchanged to every DastRestApi call.
     */
    private Integer retries = 9;
    private Integer retrySleep = 1200;
    /**
     * Set by a queue timeout or by a threshold breach; it is cleared again before the matching
     * exception is thrown.
     */
    Boolean abort = false;
    /**
     * Kept on the instance so that the threshold check, which runs after the try block, can still
     * reach the test id.
     */
    DastStartStatus dastStartStatus;
    /**
     * Milliseconds; the default Long.MAX_VALUE means there is no queue limit unless
     * setMaxQueueTime is called.
     */
    private long maxQueueTime = Long.MAX_VALUE;
    private DastTestRequest dastTestRequest;
    /**
     * Created anew by each perform call; abortTest uses it, so perform must have run first.
     */
    private DastRestApi dastRestApi;
    private Map<String,Object> dastRequestMap;
    private String testId = "";
        
    /**
     * Returns the last constructed builder, or null if none has been built.
     */
    public static AppSentinelsDastBuilder getInstance() {
        return instance;
    }

    @DataBoundSetter
    public void setmajorThreshold(int majorThreshold) {
        this.majorThreshold = majorThreshold;
    }

    @DataBoundSetter
    public void setminorThreshold(int minorThreshold) {
        this.minorThreshold = minorThreshold;
    }

    @DataBoundSetter
    public void setcriticalThreshold(int criticalThreshold) {
        this.criticalThreshold = criticalThreshold;
    }

    @DataBoundSetter
    public void setBreakOnError(Boolean breakOnError) {
        this.breakOnError = breakOnError;
    }

    @DataBoundSetter
    public void setSleepTime(Integer sleepTime) {
        this.sleepTime = sleepTime;
    }

    @DataBoundSetter
    public void setReportTimeout(Integer reportTimeout) {
        this.reportTimeout = reportTimeout;
    }

    @DataBoundSetter
    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    @DataBoundSetter
    public void setRetrySleep(Integer retrySleep) {
        this.retrySleep = retrySleep;
    }

    @DataBoundSetter
    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    @DataBoundSetter
    public void setMaxQueueTime(int maxQueueTime) {
        // Takes hours and stores milliseconds, for example 2 becomes 2*60*60*1000 = 7200000. The
        // product is computed in long, so large values do not overflow.
        this.maxQueueTime = maxQueueTime*60L*60*1000;
    }

    @DataBoundSetter
    public void setTestConf(Map<String, Object> testConf) throws Exception {
        this.testConf = testConf;
        testConf.putIfAbsent("test_initiater","API");
        ObjectMapper objectMapper = new ObjectMapper();
        String json = objectMapper.writeValueAsString(testConf);
        Logger.info( "testConf: "+json );
    }

    @DataBoundConstructor
    public AppSentinelsDastBuilder(String baseurl,String apikey,String userkey,String org,String app , String timeZone) {
        this.baseurl = baseurl;
        this.apikey = Secret.fromString(apikey);
        this.userkey = Secret.fromString(userkey);
        this.org = org;
        this.app = app;
        this.timeZone = timeZone;
        Logger.info( "baseurl: "+this.baseurl );
        Logger.info( "org: "+this.org );
        Logger.info( "app: "+this.app );
        Logger.info( "timeZone: "+this.timeZone );
        instance = this;
    }
    
  
    
 
    @Override
    public void perform(@NonNull Run<?, ?> run, @NonNull FilePath workspace, @NonNull Launcher launcher, @NonNull TaskListener listener) throws InterruptedException, IOException {
        // Output goes to the launcher's listener, not to the listener parameter.
        PrintStream logger = launcher.getListener().getLogger();
        dastRestApi = new DastRestApi(this.baseurl,this.apikey.getPlainText(),this.userkey.getPlainText(),this.org,this.app,this.timeZone,this.debug,launcher);
        logger.println("Dast test started");
        Logger.info( "Dast test started" );
        String content = "";
        String htmlContentApiCoverage = "";
        String htmlContentScan = "";
        byte[] pdfContentScanSummary =  "dummy data".getBytes();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // The configuration map becomes the request body for start.
            String json = objectMapper.writeValueAsString(testConf);
            
            Logger.info( "testConf: "+json );
            DastStartStatus dastStartStatus = this.dastRestApi.start(json);
            this.dastStartStatus = dastStartStatus;
            testId = dastStartStatus.getTestId();
            // This first status call is used only to read the start time for the log.
            DastTestStatus dastTestStatus = this.dastRestApi.getStatus(dastStartStatus.getTestId(),retries,retrySleep);
            String startTime = dastTestStatus.getTestInfo().getStartTime();
            logger.println("Started DAST test succesfully with test id: " + dastStartStatus.getTestId() + " at time: " +startTime);
            run.addAction(new ShareContextAction(dastStartStatus.getTestId(),this.dastRestApi));
            logger.println("Checking status");
            String status;
            String lastStatus = "";
            long currentTime;
            int pos_in_queue;
            String progress;
            String runningTestSuite;
            String statusMessage;
            // The queue timer starts here, before the first poll, not at the moment the test
            // entered the queue.
            long statusStartTime = System.currentTimeMillis();
            do {
                dastTestStatus = this.dastRestApi.getStatus(dastStartStatus.getTestId(),retries,retrySleep);
                pos_in_queue = dastTestStatus.getTestInfo().getPosition_in_queue();
                progress = dastTestStatus.getTestInfo().getTestProgress();
                runningTestSuite = dastTestStatus.getTestInfo().getRunningTestSuite();
                LocalDateTime currentDateTime = LocalDateTime.now();                
                // The branches use the previous poll's status, so the first pass always prints a
                // dot.
                if (lastStatus.equals("Test Queued")) {
                        logger.println(currentDateTime + " Position in queue: " + pos_in_queue);
                        currentTime = System.currentTimeMillis();
                        // For example, with maxQueueTime at 7200000 ms the loop breaks on the
                        // first poll that sees queued status after two hours since the loop
                        // started.
                        if (currentTime - statusStartTime > maxQueueTime) {
                            logger.println("Test has been queued for too long. Aborting the pipeline.");
                            abort = true;
                            break;
                        }
                    }
                else if (lastStatus.equals("running")) {
                    // A running test that reports no progress is shown as 100 percent.
                    if (progress == null) {
                        progress = "100";
                    }
                    logger.println(currentDateTime + " Test Progress:" + progress + "%");
                    if (runningTestSuite != null && !runningTestSuite.isEmpty()) {
                        logger.println("Running Test Suite: " + runningTestSuite);
                    }
                }
                else {
                    logger.println(".");
                }
                // The sleep comes before the status checks, so even the poll that sees success
                // waits sleepTime seconds before the loop ends.
                Thread.sleep(sleepTime * 1000); 
                Logger.info( "Sleeping for: " +sleepTime );              
                status = dastTestStatus.getTestInfo().getStatus();
                statusMessage = dastTestStatus.getTestInfo().getStatusDetail();
                // A failure or abort status throws here, and the catch below wraps it, so no
                // artifacts are written.
                if (status.equals("failure")) {
                    logger.println("Test Cases Failure, details can be found in attached artifacts ");
                    throw new IOException(statusMessage);
                }
                if (status.equals("aborted")) { 
                    logger.println("The test was aborted from the UI side. Aborting the pipeline.");
                    throw new IOException("Test aborted from the UI");
                }
                // The status line is printed only when the status changes; the branches above
                // print queue position or progress on later polls.
                if (!status.equals(lastStatus)) {
                    logger.println("status: " + status);
                    if (status.equals("Test Queued")) {
                        logger.println(currentDateTime + " Position in queue: " + pos_in_queue);
                    }
                    else if (status.equals("running")) {
                        logger.println(currentDateTime + " Test Progress:" + progress + "%");
                    }
                }
                lastStatus = status;
            } 
            while (!dastTestStatus.getTestInfo().getStatus().equals("success"));
           // abort if the test stayed queued for too long
            if (abort) {
                // The flag is reset first, so later runs of this instance start clear, and then
                // the test is stopped on the server.
                abort = false;
                this.dastRestApi.abortTest(dastStartStatus.getTestId(),retries,retrySleep);
                throw new IOException("Test aborted");
            }
            logger.println("Test completed successfully");
            logger.println("Preparing Report");
            // Both report formats are requested before polling, because the loop below waits for
            // all three reports.
            this.dastRestApi.prepareReportPdf(dastStartStatus.getTestId(),retries,retrySleep);
            this.dastRestApi.prepareReportHtml(dastStartStatus.getTestId(),retries,retrySleep);
            String dastReportStatus;
            String dastApiCoverage;
            String dastScan;
            String dastScanSummary;
            long reportStartTime = System.currentTimeMillis();
            // For example, 10 minutes gives 10*60*1000 = 600000 ms.
            long maxRuntime = this.reportTimeout * 60 * 1000;
            do {
                dastReportStatus = this.dastRestApi.getReportStatus(dastStartStatus.getTestId(),retries,retrySleep);
                Logger.info(dastReportStatus);
                // The raw status text is parsed into one state per report.
                DastReportStatus dastReportStatusObj = DastReportStatus.fromJson(dastReportStatus);
                dastApiCoverage = dastReportStatusObj.getDastApiCoverage();
                dastScan = dastReportStatusObj.getDastScan();
                dastScanSummary = dastReportStatusObj.getDastScanSummary();
                logger.println(".");
                Thread.sleep(sleepTime * 1000);
                Logger.info( "Sleeping for: " +sleepTime );
                // The timeout is checked after the sleep, so the loop can run up to one sleepTime
                // past the limit.
                if (System.currentTimeMillis() - reportStartTime > maxRuntime) {
                    logger.println("Max runtime for report generation exceeded. Exiting the loop.");
                    this.dastRestApi.abortTest(dastStartStatus.getTestId(),retries,retrySleep);
                    // abort the pipeline
                    throw new IOException("Test aborted");
                }
                // The loop fails only when all three reports have failed, and its in-progress
                // message needs all three in progress; it exits only when all three are available.
                if (dastApiCoverage.equals("failed") && dastScan.equals("failed") && dastScanSummary.equals("failed")) {
                    logger.println("Test Cases Failure, details can be found in attached artifacts ");
                    throw new IOException("Test Cases Failure. Failed to generate report. Details can be found in attached artifacts ");
                }
                if (dastApiCoverage.equals("in_progress") && dastScan.equals("in_progress") && dastScanSummary.equals("in_progress")) {
                    logger.println("Report generation status: In Progress ");
                }
            } 
            while (!dastApiCoverage.equals("available") || !dastScan.equals("available") || !dastScanSummary.equals("available"));
            // retrieve report
            logger.println("Fetching Test report");  
            // The report data is the text that is later parsed as DastSummary; the two HTML
            // reports and the PDF are fetched by name.
            content = this.dastRestApi.getReportData(dastStartStatus.getTestId(),retries,retrySleep);
            htmlContentApiCoverage = this.dastRestApi.getReportHtml(dastStartStatus.getTestId(),retries,retrySleep,"dast_api_coverage");
            htmlContentScan = this.dastRestApi.getReportHtml(dastStartStatus.getTestId(),retries,retrySleep,"dast_scan");
            pdfContentScanSummary = this.dastRestApi.getReportPdf(dastStartStatus.getTestId(),"dast_scan_summary",retries,retrySleep);
            
    
        } 
        
        catch (Exception e) {
            // The message goes to both the build log and the Java log before the exception is
            // rethrown.
            logger.println(e.getMessage());
            Logger.info(e.getMessage());
            // An aborted build stays aborted, and other failures keep their cause.
            if (e instanceof InterruptedException) {
                throw (InterruptedException) e;
            }
            throw new IOException(e.getMessage(), e);
            
        }
        // Artifacts are written only after the whole polling and download phase has succeeded.
        createArtifact(run, workspace, launcher, listener, content, "DastReport.txt");
        createArtifact(run, workspace, launcher, listener, htmlContentApiCoverage, "apiCoverage.html");
        createArtifact(run, workspace, launcher, listener, htmlContentScan, "scanReport.html");
        createArtifact(run, workspace, launcher, listener, pdfContentScanSummary, "summaryReport.pdf");
    
        int totalCritical = 0;
        int totalMajor = 0;
        int totalMinor = 0;
        
        // Severity counts and the duplicate count both come from the same report data text saved
        // above.
        DastSummary dastSummary = DastSummary.fromJson(content);
        List<DastSummary.Severity> severityList = dastSummary.getSeverityList();
        DastSummary.TestSummary testSummary = dastSummary.getTestSummary();
        int duplicateAlerts = testSummary.getDuplicateAlerts();
        String critical_key = "";
        String major_key = "";
        String minor_key = "";
        // Counts are summed by default key, and each severity's display key is kept; if a default
        // key occurs more than once, its counts add up and the last key wins.
        for (DastSummary.Severity severity : severityList) {
            if ("major".equals(severity.getDefault_key())) {
                int majorIssues = severity.getNew_alerts();
                totalMajor += majorIssues;
                major_key = severity.getKey();
                logger.println(major_key+" vulnerabilities found:" + majorIssues);
            }
            if ("minor".equals(severity.getDefault_key())) {
                int minorIssues = severity.getNew_alerts();
                totalMinor += minorIssues;
                minor_key = severity.getKey();
                logger.println(minor_key+" vulnerabilities found:" + minorIssues);
            }
            if ("critical".equals(severity.getDefault_key())) {
                int criticalIssues = severity.getNew_alerts();
                totalCritical += criticalIssues;
                critical_key = severity.getKey();
                logger.println(critical_key+" vulnerabilities found:" + criticalIssues);
            }
        }
        logger.println("New Issues found in this test run: " + (totalMajor + totalMinor + totalCritical));
        logger.println("Previously Reported Issues: " + duplicateAlerts);
        String message = "";
        // Break on error functionality
        if (this.breakOnError) {
            Logger.info("Break pipline on error in report is enabled");
            // The first severity over its threshold sets the failure message and stops the loop.
            // Each entry before it sets the passing message. For example, criticalThreshold 5 with
            // 6 new critical alerts fails, while 5 passes.
            for (DastSummary.Severity severity : severityList) {
                if ("critical".equals(severity.getDefault_key()) && severity.getNew_alerts() > this.criticalThreshold) {
                    logger.println("Test Status: The test has failed because the number of vulnerabilities discovered during the test run exceeds the configured failure threshold: "+this.criticalThreshold);
                    message = "Test Status: The test has failed because the number of vulnerabilities discovered during the test run exceeds the configured failure threshold: "+this.criticalThreshold;
                    abort = true;
                    break;
                }
                else if ("major".equals(severity.getDefault_key()) && severity.getNew_alerts() > this.majorThreshold) {
                    logger.println("Test Status: The test has failed because the number of vulnerabilities discovered during the test run exceeds the configured failure threshold: "+this.majorThreshold);
                    message = "Test Status: The test has failed because the number of vulnerabilities discovered during the test run exceeds the configured failure threshold: "+this.majorThreshold;
                    abort = true;
                    break;
                }
                else if ("minor".equals(severity.getDefault_key()) && severity.getNew_alerts() > this.minorThreshold) {
                    logger.println("Test Status: The test has failed because the number of vulnerabilities discovered during the test run exceeds the configured failure threshold: "+this.minorThreshold);
                    message = "Test Status: The test has failed because the number of vulnerabilities discovered during the test run exceeds the configured failure threshold: "+this.minorThreshold;
                    abort = true;
                    break;
                }
                else {
                    logger.println("Test Status: The test has passed successfully as the number of vulnerabilities discovered during the test run is within the configured failure threshold.");
                    message = "Test Status: The test has passed successfully as the number of vulnerabilities discovered during the test run is within the configured failure threshold.";

                }
                
                
            }

            // The test is stopped on the server, then the catch turns both the threshold message
            // and any abortTest failure into an IOException with that exception's message.
            if (abort) {
                abort = false;
                // abort the pipeline
                try {
                    this.dastRestApi.abortTest(this.dastStartStatus.getTestId(),retries,retrySleep);
                    throw new IOException(message);
                } catch (Exception e) {
                    throw new IOException(e.getMessage());
                    
                }
            }
        }
        else {
        // Without breakOnError the build never fails on counts and only reports the total.
        logger.println("Test Status: The test run has been completed, uncovering " + (totalCritical + totalMajor + totalMinor) + " new vulnerabilities within the application.");
        message = "Test Status: The test run has been completed, uncovering " + (totalCritical + totalMajor + totalMinor) + " new vulnerabilities within the application.";

        }
        // A key stays empty when its severity was not in the report, so that line starts with a
        // space.
        String artifactContent =    critical_key+" Vulnerabilities Found: " + totalCritical + "\n" +
                                    major_key+" Vulnerabilities Found: " + totalMajor + "\n" +
                                    minor_key+" Vulnerabilities Found: " + totalMinor + "\n"+
                                    "Previously Reported Vulnerabilities: " + duplicateAlerts + "\n" +
                                    message;
        // This summary is archived last, after the four downloaded reports.
        createArtifact(run, workspace, launcher, listener, artifactContent, "additional_info.txt");
        logger.println("file archived");
        logger.println("DAST Test Completed.");

    }
    
    /**
     * The text is written under the run's own archive folder and then handed to the run's artifact
     * manager under the same relative name.
     */
    private void createArtifact(@NonNull Run<?, ?> run, @NonNull FilePath workspace, @NonNull Launcher launcher, @NonNull TaskListener listener, String content, String artifactFilePath)
    throws IOException, InterruptedException {
    
        File file = run.getRootDir().toPath().resolve("archive").resolve(artifactFilePath).toFile();
    
        // Creates the archive folder on first use; later calls reuse it.
        file.getParentFile().mkdirs();

        try (FileWriter fileWriter = new FileWriter(file)) {
           
            fileWriter.write(content);
        } finally {
            FilePath archiveDir = new FilePath(file.getParentFile());

            ArtifactManager artifactManager = run.pickArtifactManager();
            // The file is archived under its own name, from the folder it was written to.
            Map<String, String> artifacts = new HashMap<String, String>();
            // The key is the artifact's name and the value is its path relative to archiveDir;
            // here both are the file name.
            artifacts.put(artifactFilePath, artifactFilePath);
            artifactManager.archive(archiveDir, launcher, null, artifacts);
        }
    }

    /**
     * Does the same as the text overload, but writes raw bytes, which the PDF report needs.
     */
    private void createArtifact(@NonNull Run<?, ?> run, @NonNull FilePath workspace, @NonNull Launcher launcher, @NonNull TaskListener listener, byte[] content, String artifactFilePath)
    throws IOException, InterruptedException {
    
    File file = run.getRootDir().toPath().resolve("archive").resolve(artifactFilePath).toFile();

    file.getParentFile().mkdirs();

    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
       
        fileOutputStream.write(content);
    } finally {
        FilePath archiveDir = new FilePath(file.getParentFile());
        Logger.info(artifactFilePath);
        ArtifactManager artifactManager = run.pickArtifactManager();
        Map<String, String> artifacts = new HashMap<String, String>();
        artifacts.put(artifactFilePath, artifactFilePath);
        artifactManager.archive(archiveDir, launcher, null, artifacts);
    
        }
    }
        
    /**
     * Stops a test on the server by id through the client that perform created, logging to the
     * given listener.
     */
    public void abortTest(TaskListener listener,String testId) throws Exception {
        PrintStream logger = listener.getLogger();
        logger.println("Aborting DAST Test...");
        this.dastRestApi.abortTest(testId,retries,retrySleep);

    }

    public Secret getApikey() {
        return apikey;
    }

    public void setApikey(final String apikey) {
        this.apikey = Secret.fromString(apikey);
    }

    public Secret getUserkey() {
        return userkey;
    }

    public void setUserkey(final String userkey) {
        this.userkey= Secret.fromString(userkey);
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(final String org) {
        this.org = org;
    }

    public String getApp() {
        return app;
    }

    public void setApp(final String app) {
        this.app = app;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(final String baseurl) {
        this.baseurl = baseurl;
    }

    public Map<String,Object> getTestConf(){
        return testConf;
    }

    public int getMajorThreshold() {
        return majorThreshold;
    }

    public int getMinorThreshold() {
        return minorThreshold;
    }

    public int getCriticalThreshold() {
        return criticalThreshold;
    }

    public Boolean getBreakOnError() {
        return breakOnError;
    }

    public Boolean getDebug() {
        return debug;
    }

    public Integer getSleepTime() {
        return sleepTime;
    }

    public Integer getReportTimeout() {
        return reportTimeout;
    }

    public Integer getRetries() {
        return retries;
    }

    public Integer getRetrySleep() {
        return retrySleep;
    }

    /**
     * Returns milliseconds, not the hours given to setMaxQueueTime.
     */
    public long getMaxQueueTime() {
        return maxQueueTime;
    }
    
    @Symbol("appSentinelsDastBuilder")
    @Extension
    public static final class DescriptorImpl extends BuildStepDescriptor<Builder> {
        
        public static final String name = "";
        public static final String apikey	= "";
        public static final String userkey = "";
        public static final String org = "";
        public static final String app = "";
        public static final String timeZone = "";
        public static final String baseurl	= "";
        /**
         * This is the default that new builders copy into their testConf field.
         */
        private static Map<String, Object> testConf = null;
        
		 
        @Override
		
        public boolean isApplicable(Class<? extends AbstractProject> jobType) {
          
          return true;
        }
    
        
        @NonNull
        @Override
        public String getDisplayName() {
          return "Start DAST";
        }
      }
    }
