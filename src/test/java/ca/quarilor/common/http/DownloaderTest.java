package ca.quarilor.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private volatile String body = "first body";

    private URL start(String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsIntoTheAppCacheAndSkipsUnchangedFiles() throws Exception {
        URL url = start("/lib/a.jar");
        Downloader downloader = new Downloader("app", new URL[] {url}, folder.getRoot());
        File file = downloader.download()[0];
        assertEquals(new File(folder.getRoot(), "app/127.0.0.1/" + url.getPort() + "/lib/a.jar"), file);
        assertEquals("first body", read(file));

        Files.write(file.toPath(), "local copy".getBytes());
        downloader.download();
        assertEquals("local copy", read(file));

        body = "a longer second body";
        downloader.download();
        assertEquals("a longer second body", read(file));
    }

    @Test
    public void refusesATargetOutsideTheCache() throws Exception {
        URL url = start("/../../../escaped.txt");
        try {
            new Downloader("app", new URL[] {url}, folder.getRoot()).download();
            fail("downloaded outside the cache");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("outside of cache"));
        }
        assertTrue(!new File(folder.getRoot(), "escaped.txt").exists());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
