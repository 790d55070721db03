/*
 * Exercises the update check against a local UpdateService, which is started on a free loopback
 * port for each test and closed after it. One test runs a CheckUpdateThread from end to end and
 * checks the fields the service deserialized. Another engages by hand and then submits a key that
 * does not match the session, expecting 403 and nothing received. The last one checks that
 * populate fills in environment fields without any network.
 */
package ca.quarilor.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import updateservice.UpdateService;

public class CheckUpdateTest {

    private final UpdateService service;

    public CheckUpdateTest() throws Exception {
        service = new UpdateService(0);
    }

    @After
    public void stop() throws Exception {
        service.stop();
    }

    @Test
    public void threadEngagesAndSubmitsAPopulatedCheckUpdate() throws Exception {
        // The host property is set only around the constructor and cleared before start, so this
        // test relies on the thread capturing the host when it is constructed.
        System.setProperty("quarilor-update-host", "127.0.0.1:" + service.getPort());
        CheckUpdate.CheckUpdateThread thread = new CheckUpdate.CheckUpdateThread(77L, "2.5");
        System.clearProperty("quarilor-update-host");
        thread.start();
        // The 20 s bound means a hung thread makes the size assertion fail instead of blocking the
        // build.
        thread.join(20000);
        assertEquals(1, service.getReceived().size());
        CheckUpdate received = service.getReceived().get(0);
        assertEquals(77L, received.map.get(CheckUpdateConstants.productIdIndex));
        assertEquals("2.5", received.map.get(CheckUpdateConstants.productVersionIndex));
        assertEquals(System.getProperty("java.version"), received.map.get(CheckUpdateConstants.javaVersionIndex));
        assertTrue(CheckUpdateUtil.toString(received).contains("product id: 77, product version: 2.5"));
    }

    @Test
    public void submitWithWrongKeysIsRefused() throws Exception {
        // Engage answers with a session cookie and a body that starts with the seed long; reading
        // the seed completes the exchange before the cookie is reused.
        HttpURLConnection engage = post("engage", null);
        assertEquals(200, engage.getResponseCode());
        String cookie = engage.getHeaderField("Set-Cookie");
        new DataInputStream(engage.getInputStream()).readLong();
        HttpURLConnection submit = post("submit", cookie);
        // Headers must be set before getOutputStream, which opens the connection. The service
        // splits this value on '|' into a single key, which does not match the keys derived from
        // the session's seed, so it refuses the request before touching the body.
        submit.setRequestProperty("data", "1234567890");
        submit.getOutputStream().write(new byte[] {1, 2, 3});
        assertEquals(403, submit.getResponseCode());
        assertTrue(service.getReceived().isEmpty());
    }

    @Test
    public void populateFillsTheEnvironment() {
        CheckUpdate update = new CheckUpdate(1, "v");
        assertTrue(update.populate());
        assertEquals(System.getProperty("os.name"), update.map.get(CheckUpdateConstants.osNameIndex));
        assertTrue((Integer) update.map.get(CheckUpdateConstants.availableProcessorsIndex) > 0);
    }

    /**
     * Builds an unsent POST to the service. The type header selects engage or submit, the cookie
     * is added only when given, and doOutput allows a body to be written.
     */
    private HttpURLConnection post(String type, String cookie) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + service.getPort() + "/checkupdate/").openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("type", type);
        if (cookie != null) {
            con.setRequestProperty("Cookie", cookie);
        }
        con.setDoOutput(true);
        return con;
    }
}
