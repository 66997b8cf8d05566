/*
 * Checks two start-related message classes on their own: that a test configuration parses from
 * snake_case JSON, and that a start status keeps its client info through Java serialization.
 */
package io.jenkins.plugins.appsentinels.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.jenkins.plugins.appsentinels.rest.requests.DastTestRequest;
import io.jenkins.plugins.appsentinels.rest.res.DastStartStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartMessagesTest {

    @Test
    void testConfigParsesFromJsonOnItsOwn() throws Exception {
        // fromJson is called on the request's own config and its returned object is checked, so
        // parsing needs no surrounding request.
        DastTestRequest.TestConfig config = new DastTestRequest().getTestConfig()
                .fromJson("{\"target_url\": \"http://127.0.0.1:9090/\", \"test_suites\": [\"xss\"]}");
        assertEquals("http://127.0.0.1:9090/", config.getTargetUrl());
        assertEquals(List.of("xss"), config.getTestSuite());
    }

    @Test
    void startStatusWithClientInfoSurvivesSerialization() throws Exception {
        DastStartStatus status = new DastStartStatus();
        DastStartStatus.DastClientInfo clientInfo = new DastStartStatus.DastClientInfo();
        clientInfo.setDastClientType("jenkins");
        status.setClientInfo(clientInfo);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // ObjectOutputStream throws NotSerializableException unless the status and the client info
        // it holds are both serializable, so the round trip checks both.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(status);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals("jenkins", ((DastStartStatus) in.readObject()).getClientInfo().getDastClientType());
        }
    }
}
