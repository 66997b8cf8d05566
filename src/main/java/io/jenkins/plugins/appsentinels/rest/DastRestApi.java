/*
 * Calls a remote DAST test service from a Jenkins build: it starts a test, polls its status,
 * aborts it, asks for a report to be generated, checks the report status and downloads report data
 * or files. Every URL is built from baseurl, org and app followed by "dast/test", with the API
 * key, user key and time zone sent as headers; all of these are fixed once by the constructor. The
 * test id returned by start is the key the other methods take, and they can be called in any
 * order. Each method after start retries any non-200 reply until a retry count is reached and then
 * throws; a transport IOException is never retried and escapes at once. Messages always go to
 * java.util.logging; when debug is true they are also printed to the build log, and failed retries
 * are printed there regardless of debug.
 */
package io.jenkins.plugins.appsentinels.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import hudson.Launcher;

import io.jenkins.plugins.appsentinels.rest.requests.DastTestRequest;
import io.jenkins.plugins.appsentinels.rest.res.DastStartStatus;
import io.jenkins.plugins.appsentinels.rest.res.DastTestStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

/**
 * Holds no connection between calls: each request opens its own connection and closes only the
 * streams it reads.
 */
public class DastRestApi {

	/**
	 * The methods shown declare a local LOGGER instead of using this one.
	 */
	private static final Logger LOGGER = Logger.getLogger(DastRestApi.class.getName());
	/**
	 * Supplies the build listener whose log stream is used for the build-log messages.
	 */
	private Launcher launcher;

	/**
	 * Concatenated directly with org and no separator is added, so it must end with "/": with
	 * baseurl "B/", org "o" and app "a", start posts to "B/o/a/dast/test".
	 */
	private String baseurl;
	private String apikey;
	private String userkey;
	private String org;
	private String app;
	private String timeZone;
	/**
	 * Unboxed by every "if (debug)" test, so it must not be null.
	 */
	private Boolean debug;

	DastTestRequest dastTestRequest;

	public DastRestApi(String baseurl, String apikey, String userkey, String org, String app, String timeZone,
			Boolean debug, Launcher launcher) {
		this.baseurl = baseurl;
		this.apikey = apikey;
		this.userkey = userkey;
		this.org = org;
		this.app = app;
		this.timeZone = timeZone;
		this.debug = debug;
		this.dastTestRequest = new DastTestRequest();
		this.launcher = launcher;
	}

	/**
	 * Posts the caller's JSON and returns the new test's id and status; it does not retry. A 200
	 * reply is parsed, a 400 reply throws "Start Failed" and any other code throws "Bad Request".
	 */
	public DastStartStatus start(String json) throws Exception {

		// The logger is named after DastTestRequest rather than this class, so its records go to
		// that logger's handlers and level; the other methods do the same.
		Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());
		PrintStream logger = launcher.getListener().getLogger();
		// Taken once, so every build-log line this call writes carries the call's start time, not
		// the time of each step.
		LocalDateTime currentDateTime = LocalDateTime.now();

		LOGGER.info("starting dast rest api call");

		if (debug) {
			logger.println("starting dast rest api call");
		}

		LOGGER.info("testConf: " + json);

		if (debug) {
			logger.println("test config: " + json);
		}

		URL url = new URL(baseurl + org + "/" + app + "/dast/test");

		LOGGER.info("Sending 'POST' request to URL : " + url.toString());
		if (debug) {
			logger.println("Sending 'POST' request to URL : " + url.toString());
		}

		// Opening the connection does not contact the server yet; that happens at getOutputStream
		// below.
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("POST");

		con.setRequestProperty("Content-Type", "application/json");
		con.setRequestProperty("apikey", apikey);
		con.setRequestProperty("x-user-key", userkey);
		con.setRequestProperty("timezone", timeZone);

		// Logs header names only, so the key values are not written; getRequestProperties must run
		// before the connection opens or it throws IllegalStateException.
		LOGGER.info("Sending headers: " +con.getRequestProperties().keySet().toString());

		// Must be set before getOutputStream, or HttpURLConnection refuses to write a request
		// body.
		con.setDoOutput(true);
		OutputStream os = con.getOutputStream();
		// The JSON is encoded in UTF-8, whatever the platform default charset.
		os.write(json.getBytes(StandardCharsets.UTF_8));
		os.flush();
		// Closing the stream ends the body; the request is complete once getResponseCode is
		// called.
		os.close();

		LOGGER.info(
				  "Sendin body: "+json);

		if(debug) {
			logger.println(currentDateTime+" Sendin body: "+json);
		}		

		// Blocks until the server replies; for codes of 400 and above the body is read from
		// getErrorStream, not getInputStream.
		int responseCode = con.getResponseCode();

		LOGGER.info("Response Code: " + responseCode);
		if (debug) {
			logger.println(currentDateTime + " Response Code: " + responseCode);
		}

		// A 400 is handled apart from other failures only to give the exception a different
		// message: 400 becomes "Start Failed", 500 becomes "Bad Request".
		if (responseCode != 200 && responseCode != 400) {
			// Response bodies here and in the other methods are decoded with the platform default
			// charset, and readLine drops line breaks, so "a\nb" is returned as "ab".
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();

			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();

			LOGGER.info(response.toString());

			if (debug) {
				logger.println(currentDateTime + " Some error occured, Response:" + response.toString() + "Response Code:" + responseCode);
			}
			throw new Exception("Bad Request: " + response.toString());

		} else {

			if (responseCode == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				LOGGER.info(response.toString());
				LOGGER.info(con.getResponseMessage());

				if (debug) {
					logger.println(currentDateTime+" Response: " + response.toString());
				}

				in.close();
				ObjectMapper mapper = new ObjectMapper();

				// Jackson reads the body into a raw Map; the body must be a JSON object, and a
				// missing "test_id" or "status" key leaves that field null.
				Map<String, String> map  = mapper.readValue(response.toString(), Map.class);
				DastStartStatus dastTestStartStatus = new DastStartStatus();
				dastTestStartStatus.setTestId(map.get("test_id"));
				dastTestStartStatus.setStatus(map.get("status"));
				return dastTestStartStatus;

			} else {

				// The 400 case: the error body is read and put into the thrown exception's
				// message.
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}

				LOGGER.info(response.toString());
				if (debug) {
					logger.println(currentDateTime + " Start failed, Response: "
							+ response.toString() + "Response Code: " + responseCode);
				}
				in.close();

				throw new Exception("Start Failed: " + response.toString());
			}
		}
	}

	/**
	 * Polls the test status with a GET; on 200 the body is parsed by DastTestStatus.fromJson and
	 * returned, otherwise it retries. The retry rule here is the same in all the methods below:
	 * retries is the number of non-200 replies allowed before throwing, and retrySleep is the
	 * total wait in seconds, spread evenly over the gaps between tries.
	 */
	public DastTestStatus getStatus(String testId, Integer retries, Integer retrySleep) throws Exception {
		PrintStream logger = launcher.getListener().getLogger();
		LocalDateTime currentDateTime = LocalDateTime.now();
		int retryCount = 0;
		DastTestStatus dastTestStatus;
		Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());

		// The URL does not change between attempts, so it is built once outside the loop.
		URL url = new URL(
				baseurl + org + "/" + app + "/dast/test/" + testId);
		LOGGER.info("Sending 'GET' request to URL: " + url.toString());

		if (debug) {
			logger.println(currentDateTime + " Sending 'GET' request to URL: " + url.toString());
		}
		// A fresh HttpURLConnection is opened on each pass, because one connection can carry only
		// one request.
		while (true) {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");

			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("apikey", apikey);
			con.setRequestProperty("x-user-key", userkey);
			con.setRequestProperty("timezone", timeZone);

			LOGGER.info("Sending headers: " + con.getRequestProperties().keySet().toString());

			int responseCode = con.getResponseCode();

			LOGGER.info("Response Code: " + responseCode);

			if (debug) {
				logger.println(currentDateTime + " Response Code: " + responseCode);
			}
			if (responseCode == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

				String inputLine;
				StringBuffer response = new StringBuffer();
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				LOGGER.info(response.toString());
				if (debug) {
					logger.println(currentDateTime + " Response: " + response.toString());
				}

				// The reader is closed only after parsing; if fromJson throws, the exception
				// leaves without closing it.
				dastTestStatus = DastTestStatus.fromJson(response.toString());
				in.close();

				return dastTestStatus;
			} else {
				// Counted before the limit check, so the first failure already counts as one try.
				retryCount = retryCount + 1;
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));

				String inputLine;
				StringBuffer response = new StringBuffer();

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				LOGGER.info("Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Some erorr occured, Retrying " + retryCount + " times");
				// Calling getResponseCode again returns the code already received and does not
				// send a new request.
				logger.println(currentDateTime + " Error response: " + new String(response) + " Response Code: "
						+ con.getResponseCode());

				// With retries 3 the third non-200 reply throws, after two sleeps; with retries 0
				// the first failure throws, before the division in the sleep is reached.
				if (retryCount >= retries) {
					throw new Exception("Failed to get test status, Bad Request: " + new String(response)
							+ " Response Code: " + con.getResponseCode());

				} else {
					// Waits retrySleep*1000/retries milliseconds in integer arithmetic: retrySleep
					// 30 and retries 3 give 10000 ms, retrySleep 1 and retries 3 give 333 ms.
					Thread.sleep(retrySleep * 1000 / retries);
				}
			}
		}
	}

	/**
	 * Asks the service to abort a test with a PUT, using java.net.http instead of
	 * HttpURLConnection; it returns on 200 and retries the same way as getStatus.
	 */
	public void abortTest(String testId, Integer retries, Integer retrySleep) throws Exception {
	    PrintStream logger = launcher.getListener().getLogger();
	    Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());
	    LocalDateTime currentDateTime = LocalDateTime.now();
	    int retryCount = 0;

	    // Fixed body sent on every attempt; a String body publisher can be sent more than once.
	    String jsonPayload = "{\"action\":\"abort\"}";

	    // Create an HttpClient
	    HttpClient client = HttpClient.newHttpClient();

	    // Prepare the request
	    HttpRequest.Builder requestBuilder = HttpRequest.newBuilder()
	            .uri(URI.create(baseurl + org + "/" + app + "/dast/test/" + testId))
	            .header("Content-Type", "application/json")
	            .header("apikey", apikey)
	            .header("x-user-key", userkey)
	            .header("timezone", timeZone)
	            .PUT(HttpRequest.BodyPublishers.ofString(jsonPayload));

	    // The builder is reused, so each pass builds an identical request from it.
	    while (true) {
	        // Send the request and handle the response
	        HttpRequest request = requestBuilder.build();
	        LOGGER.info("Sending 'PUT' request to URL: " + request.uri().toString());
	        if (debug) {
	            logger.println(currentDateTime + " Sending 'PUT' request to URL: " + request.uri().toString());
	        }

	        // client.send blocks until the whole reply has arrived; an IOException or
	        // InterruptedException here ends the method with no retry.
	        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

	        LOGGER.info("Response Code: " + response.statusCode());
	        if (debug) {
	            logger.println(currentDateTime + " Response Code: " + response.statusCode());
	        }

	        // Only 200 counts as success; other 2xx codes, such as 204, go through the retry path.
	        if (response.statusCode() == HttpURLConnection.HTTP_OK) {
	            LOGGER.info("Response: " + response.body());
	            if (debug) {
	                logger.println(currentDateTime + " Response: " + response.body());
	            }
	            return;
	        } else {
	            retryCount++;
	            LOGGER.info("Retrying " + retryCount + " times");
	            logger.println(currentDateTime + " Some error occurred, Retrying " + retryCount + " times");
	            logger.println(currentDateTime + " Error response: " + response.body() + " Response Code: " + response.statusCode());

	            // The retry counter and limit work as in getStatus.
	            if (retryCount >= retries) {
	                throw new Exception("Failed to abort the test, Bad Request: " + response.body() + " Response Code: " + response.statusCode());
	            } else {
	                // Same wait rule as getStatus: retrySleep seconds split across retries.
	                Thread.sleep(retrySleep * 1000 / retries);
	            }
	        }
	    }
	}

	
	/**
	 * Fetches the result data of the fixed report "dast_api_coverage" as a single string with line
	 * breaks removed, retrying like getStatus.
	 */
	public String getReportData(String testId, Integer retries, Integer retrySleep) throws Exception {

		Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());
		PrintStream logger = launcher.getListener().getLogger();
		LocalDateTime currentDateTime = LocalDateTime.now();
		String reportName = "dast_api_coverage";

		// report_name is a query parameter; the value here needs no URL encoding.
		String apiUrl = baseurl + org + "/" + app + "/dast/test/" + testId + "/resultdata?report_name=" + reportName;
		URL url = new URL(apiUrl);

		LOGGER.info("Sending 'GET' request to URL: " + url.toString());
		if (debug) {
			logger.println(currentDateTime + " Sending 'GET' request to URL: " + url.toString());
		}
		int retryCount = 0;
		while (true) {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");

			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("apikey", apikey);
			con.setRequestProperty("x-user-key", userkey);
			con.setRequestProperty("timezone", timeZone);

			LOGGER.info("Sending headers: " + con.getRequestProperties().keySet().toString());
			if (debug) {
				logger.println(currentDateTime + " Sending headers: " + con.getRequestProperties().keySet().toString());
			}

			int responseCode = con.getResponseCode();
			LOGGER.info("Response Code: " + responseCode);

			if (debug) {
				logger.println(currentDateTime + " Response Code: " + responseCode);
			}

			// The body is read into a StringBuilder; unlike start, the text is returned as is and
			// not parsed.
			if (responseCode == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String inputLine;
				StringBuilder response = new StringBuilder();

				while ((inputLine = in.readLine()) != null) {

					response.append(inputLine);
				}
				LOGGER.info(response.toString());
				if (debug) {
					logger.println(currentDateTime + " Response: " + response.toString());
				}

				in.close();
				return response.toString();
			} else {

				retryCount++;
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				LOGGER.info("Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Some erorr occured, Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Error response: " + new String(response) + " Response Code: "
						+ con.getResponseCode());
				if (retryCount >= retries) {
					throw new Exception("Failed To get report data, Bad Request: " + new String(response)
							+ " Response Code: " + con.getResponseCode());

				} else {
					Thread.sleep(retrySleep * 1000 / retries);
				}
			}
		}
	}

	/**
	 * Asks the service to prepare a report for the test by sending a POST with no body to
	 * ".../report", and returns the reply bytes unchanged; apart from its log and exception text
	 * it matches prepareReportHtml.
	 */
	public byte[] prepareReportPdf(String testId, Integer retries, Integer retrySleep) throws Exception {
		PrintStream logger = launcher.getListener().getLogger();
		LocalDateTime currentDateTime = LocalDateTime.now();
		Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());

		// The same path as prepareReportHtml; the report is fetched later by getReportPdf with a
		// GET and a report_name parameter.
		String apiUrl = baseurl + org + "/" + app + "/dast/test/" + testId + "/report";
		URL url = new URL(apiUrl);
		LOGGER.info("Sending 'GET' request to URL: " + url.toString());
		if (debug) {
			logger.println(currentDateTime + " Sending 'GET' request to URL: " + url.toString());
		}
		int retryCount = 0;
		while (true) {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// POST without setDoOutput, so no request body or Content-Type header is sent.
			con.setRequestMethod("POST");

			con.setRequestProperty("apikey", apikey);
			con.setRequestProperty("x-user-key", userkey);
			con.setRequestProperty("timezone", timeZone);

			LOGGER.info("Sending headers: " + con.getRequestProperties().keySet().toString());

			int responseCode = con.getResponseCode();
			LOGGER.info("Response Code: " + responseCode);
			if (debug) {
				logger.println(currentDateTime + " Response Code: " + responseCode);
			}

			if (responseCode == 200) {
				InputStream inputStream = con.getInputStream();
				// IOUtils copies the whole stream into memory, so the full reply is held as one
				// array.
				byte[] response = IOUtils.toByteArray(inputStream);
				inputStream.close();
				LOGGER.info("Received PDF file.");
				return response;
			} else {
				retryCount++;
				InputStream errorStream = con.getErrorStream();
				// The error reply is also read as bytes and turned into text only for the log and
				// exception message, with the default charset.
				byte[] response = IOUtils.toByteArray(errorStream);
				errorStream.close();
				LOGGER.info("Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Some erorr occured, Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Error response: " + new String(response) + " Response Code: "
						+ con.getResponseCode());

				if (retryCount >= retries) {
					throw new Exception("Failed to prepare PDF report,Bad Request: " + new String(response)
							+ " Response Code: " + con.getResponseCode());

				} else {
					Thread.sleep(retrySleep * 1000 / retries);
				}
			}
		}
	}

	/**
	 * Sends the same POST with no body as prepareReportPdf and returns the reply bytes unchanged;
	 * only its log lines and failure message differ.
	 */
	public byte[] prepareReportHtml(String testId, Integer retries, Integer retrySleep) throws Exception {

		PrintStream logger = launcher.getListener().getLogger();
		LocalDateTime currentDateTime = LocalDateTime.now();
		Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());

		String apiUrl = baseurl + org + "/" + app + "/dast/test/" + testId + "/report";
		URL url = new URL(apiUrl);

		LOGGER.info("Sending 'GET' request to URL: " + url.toString());

		if (debug) {
			logger.println(currentDateTime + " Sending 'GET' request to URL: " + url.toString());
		}

		int retryCount = 0;
		while (true) {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// POST as in prepareReportPdf; the retry count and sleep follow the getStatus rule.
			con.setRequestMethod("POST");

			con.setRequestProperty("apikey", apikey);
			con.setRequestProperty("x-user-key", userkey);
			con.setRequestProperty("timezone", timeZone);

			LOGGER.info("Sending headers: " + con.getRequestProperties().keySet().toString());

			int responseCode = con.getResponseCode();
			LOGGER.info("Response Code: " + responseCode);
			if (debug) {
				logger.println(currentDateTime + " Response Code: " + responseCode);

			}

			if (responseCode == 200) {

				InputStream inputStream = con.getInputStream();

				byte[] response = IOUtils.toByteArray(inputStream);
				inputStream.close();

				LOGGER.info("Received HTML file.");
				return response;
			} else {
				retryCount++;
				InputStream errorStream = con.getErrorStream();
				byte[] response = IOUtils.toByteArray(errorStream);
				errorStream.close();
				LOGGER.info("Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Some erorr occured, Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Error response: " + new String(response) + " Response Code: "
						+ con.getResponseCode());
				if (retryCount >= retries) {
					throw new Exception("Prepration of HTML Report Failed: " + new String(response) + " Response Code: "
							+ con.getResponseCode());

				} else {
					Thread.sleep(retrySleep * 1000 / retries);
				}
			}
		}
	}

	/**
	 * Reads the report generation status as text from ".../report/status" and returns it without
	 * parsing, retrying like getStatus.
	 */
	public String getReportStatus(String testId, Integer retries, Integer retrySleep) throws Exception {

		PrintStream logger = launcher.getListener().getLogger();
		LocalDateTime currentDateTime = LocalDateTime.now();

		Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());

		String apiUrl = baseurl + org + "/" + app + "/dast/test/" + testId + "/report/status";
		URL url = new URL(apiUrl);
		LOGGER.info("Sending 'GET' request to URL: " + url.toString());
		if (debug) {
			logger.println(currentDateTime + " Sending 'GET' request to URL: " + url.toString());
		}
		int retryCount = 0;
		while (true) {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");

			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("apikey", apikey);
			con.setRequestProperty("x-user-key", userkey);
			con.setRequestProperty("timezone", timeZone);

			LOGGER.info("Sending headers: " + con.getRequestProperties().keySet().toString());

			int responseCode = con.getResponseCode();
			LOGGER.info("Response Code: " + responseCode);

			if (debug) {
				logger.println(currentDateTime + " Response Code: " + responseCode);

			}
			if (responseCode == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String inputLine;
				StringBuilder response = new StringBuilder();

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				LOGGER.info(response.toString());

				if (debug) {
					logger.println(currentDateTime + " Response: " + response.toString());

				}

				in.close();
				// The caller gets the raw status text and must interpret it itself.
				return response.toString();
			} else {
				retryCount++;
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				LOGGER.info("Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Some erorr occured, Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Error response: " + new String(response) + " Response Code: "
						+ con.getResponseCode());
				if (retryCount >= retries) {
					throw new Exception(
							"Get Report Status Failed: " + new String(response) + "Response Code: " + con.getResponseCode());

				} else {
					Thread.sleep(retrySleep * 1000 / retries);
				}
			}
		}
	}

	/**
	 * Downloads the named report as bytes with a GET; reportName is put into the query string as
	 * given, so it must already be URL-safe, and null becomes the text "null".
	 */
	public byte[] getReportPdf(String testId, String reportName, Integer retries, Integer retrySleep) throws Exception {

		PrintStream logger = launcher.getListener().getLogger();
		LocalDateTime currentDateTime = LocalDateTime.now();
		int retryCount = 0;

		Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());

		// Unlike getReportHtml, no default name is chosen here.
		String apiUrl = baseurl + org + "/" + app + "/dast/test/" + testId + "/report?report_name=" + reportName;
		URL url = new URL(apiUrl);

		LOGGER.info("Sending 'GET' request to URL: " + url.toString());
		if (debug) {
			logger.println(currentDateTime + " Sending 'GET' request to URL: " + url.toString());
		}
		while (true) {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");

			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("apikey", apikey);
			con.setRequestProperty("x-user-key", userkey);
			con.setRequestProperty("timezone", timeZone);

			LOGGER.info("Sending headers: " + con.getRequestProperties().keySet().toString());

			int responseCode = con.getResponseCode();
			LOGGER.info("Response Code: " + responseCode);

			if (debug) {
				logger.println(currentDateTime + " Response Code: " + responseCode);

			}

			if (responseCode == 200) {
				InputStream inputStream = con.getInputStream();
				// The file content is kept as raw bytes, so no charset decoding or line-break
				// removal happens here.
				byte[] response = IOUtils.toByteArray(inputStream);
				inputStream.close();
				LOGGER.info("Received PDF file.");
				return response;
			} else {
				retryCount++;
				LOGGER.info("Retrying " + retryCount + " times");
				InputStream errorStream = con.getErrorStream();
				byte[] response = IOUtils.toByteArray(errorStream);
				errorStream.close();
				logger.println(currentDateTime + " Some erorr occured, Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Error response: " + new String(response) + " Response Code: "
						+ con.getResponseCode());
				// The failing reply is also written to java.util.logging before the throw, in
				// addition to the build log.
				if (retryCount >= retries) {
					LOGGER.info("Error response: " + new String(response));
					throw new Exception(
							"Fetching of PDF report failed: " + new String(response) + "Response Code: " + con.getResponseCode());

				} else {
					Thread.sleep(retrySleep * 1000 / retries);
				}
			}
		}

	}

	/**
	 * Downloads a report as text; here reportName comes after the retry settings in the parameter
	 * list, unlike getReportPdf.
	 */
	public String getReportHtml(String testId, Integer retries, Integer retrySleep, String reportName) throws Exception {

		Logger LOGGER = Logger.getLogger(DastTestRequest.class.getName());
		PrintStream logger = launcher.getListener().getLogger();
		LocalDateTime currentDateTime = LocalDateTime.now();

		// A null or empty name falls back to "dast_api_coverage", the same report getReportData
		// reads.
		if (reportName == null || reportName.isEmpty()) {
			reportName = "dast_api_coverage";
		}

		// The chosen name is added to the query string without encoding.
		String apiUrl = baseurl + org + "/" + app + "/dast/test/" + testId + "/report?report_name=" + reportName;
		URL url = new URL(apiUrl);
		LOGGER.info("Sending 'GET' request to URL: " + url.toString());
		if (debug) {
			logger.println(currentDateTime + " Sending 'GET' request to URL: " + url.toString());
		}
		int retryCount = 0;
		while (true) {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");

			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("apikey", apikey);
			con.setRequestProperty("x-user-key", userkey);
			con.setRequestProperty("timezone", timeZone);

			LOGGER.info("Sending headers: " + con.getRequestProperties().keySet().toString());

			int responseCode = con.getResponseCode();
			LOGGER.info("Response Code: " + responseCode);

			if (debug) {
				logger.println(currentDateTime + " Response Code: " + responseCode);
			}

			if (responseCode == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				StringBuilder response = new StringBuilder();
				String line;

				// readLine removes line breaks, so the returned HTML is all on one line; markup
				// still renders, but text inside pre blocks loses its line breaks.
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}

				reader.close();
				LOGGER.info("Received HTML file.");
				return response.toString();

			} else {
				retryCount++;
				LOGGER.info("Retrying " + retryCount + " times");
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				logger.println(currentDateTime + " Some erorr occured, Retrying " + retryCount + " times");
				logger.println(currentDateTime + " Error response: " + new String(response) + " Response Code: "
						+ con.getResponseCode());

				// Same limit check as getStatus; the last error body is also logged before the
				// throw.
				if (retryCount >= retries) {
					LOGGER.info("Error response: " + new String(response));
					throw new Exception("Fetching of HTML report failed, Bad Request: " + new String(response)
							+ "Response Code: " + con.getResponseCode());

				} else {
					// Same wait as getStatus; a negative retrySleep would make Thread.sleep throw
					// IllegalArgumentException.
					Thread.sleep(retrySleep * 1000 / retries);
				}
			}
		}
	}
}
