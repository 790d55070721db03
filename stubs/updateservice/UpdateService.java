/*
 * Stand-in for the update service that ca.quarilor.common.util.CheckUpdate.CheckUpdateThread
 * posts to, which cannot be had here. Start it with main(port) and point the thread at it with
 * -Dquarilor-update-host=127.0.0.1:PORT. It speaks plain HTTP/1.1 over a ServerSocket, because
 * the JDK's HttpServer rewrites the "Set-Cookie" header name as "Set-cookie", which the thread
 * does not read.
 */
package updateservice;

import ca.quarilor.common.http.UnauthenticatedHanshakeUtil;
import ca.quarilor.common.security.ByteArrayMangler;
import ca.quarilor.common.util.CheckUpdate;
import ca.quarilor.common.util.CheckUpdateUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * "type: engage" opens a session (JSESSIONID cookie) and answers a seed and a key count;
 * "type: submit" checks the "data" keys against the ones derived from that seed, then unmangles,
 * un-gzips and deserializes the CheckUpdate in the body.
 */
public class UpdateService implements Runnable {

    private final Map<String, long[]> sessions = new ConcurrentHashMap<>();
    private final List<CheckUpdate> received = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final ServerSocket serverSocket;

    public UpdateService(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this, "UpdateService").start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public List<CheckUpdate> getReceived() {
        return received;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                // a closed server or a broken exchange; the loop condition tells which
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        readLine(in);
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        in.readFully(body);

        String type = headers.get("type");
        if ("engage".equals(type)) {
            long seed = random.nextLong();
            int count = 1 + random.nextInt(5);
            String session = UUID.randomUUID().toString();
            sessions.put(session, new long[] {seed, count});
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeLong(seed);
            dos.writeInt(count);
            respond(socket, "200 OK", "Set-Cookie: JSESSIONID=" + session + "\r\n", bos.toByteArray());
        } else if ("submit".equals(type)) {
            respond(socket, submit(headers, body) ? "200 OK" : "403 Forbidden", "", new byte[0]);
        } else {
            respond(socket, "400 Bad Request", "", new byte[0]);
        }
    }

    private boolean submit(Map<String, String> headers, byte[] mangled) throws IOException {
        String cookie = headers.get("cookie");
        long[] session = cookie == null ? null : sessions.remove(cookie.replace("JSESSIONID=", "").trim());
        String data = headers.get("data");
        if (session == null || data == null
                || !UnauthenticatedHanshakeUtil.matchKeys(UnauthenticatedHanshakeUtil.getHandshakeKeys(session[0], (int) session[1]), data.split("\\|"))) {
            return false;
        }
        byte[] body = ByteArrayMangler.unmangle(mangled, session[0]);
        try (ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(body)))) {
            CheckUpdate checkUpdate = (CheckUpdate) ois.readObject();
            received.add(checkUpdate);
            System.out.println(CheckUpdateUtil.toString(checkUpdate));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void respond(Socket socket, String status, String headers, byte[] body) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        UpdateService service = new UpdateService(Integer.parseInt(args[0]));
        System.out.println("Update service stand-in on port " + service.getPort());
    }
}
