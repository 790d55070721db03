/*
 * Opens a socket to an object server, performs the hello handshake and then exchanges serialised
 * objects one request and one reply at a time through handleObject. close, sendHeartbeat and
 * killServer each wrap one such exchange around a protocol message and report the outcome as a
 * boolean.
 */
package ca.quarilor.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class ObjectClient implements ObjectHandler {

	String host;
	int port;
	Socket socket;
	InputStream is;
	ObjectInputStream ois;
	OutputStream os;
	ObjectOutputStream oos;

	public ObjectClient(String host, int port) throws UnknownHostException,
			IOException, ClassNotFoundException {
		this.host = host;
		this.port = port;
		socket = new Socket(host, port);
		os = socket.getOutputStream();
		oos = new ObjectOutputStream(os);
		// HELLO is written before the input stream is opened: the server reads HELLO before
		// opening its output, and the ObjectInputStream constructor waits for the peer's stream
		// header, so the reverse order would leave both sides waiting.
		writeObject(Protocol.HANDSHAKE_HELLO);
		is = socket.getInputStream();
		ois = new ObjectInputStream(is);
		Object o = readObject();
		if (!o.equals(Protocol.HANDSHAKE_ACK_HELLO)) {
			throw new RuntimeException("Invalid handshake response from server.");
		}
	}

	public void writeObject(Object o) throws IOException {
		oos.writeObject(o);
	}

	public Object readObject() throws IOException, ClassNotFoundException {
		return ois.readObject();
	}

	public Object handleObject(Object o) throws IOException,
			ClassNotFoundException {
		writeObject(o);
		return readObject();
	}

	public boolean close() {
		try {
			Object o = handleObject(Protocol.OPERATION_CLOSE_HANDLER);
			socket.close();
			return o.equals(Protocol.OPERATION_ACK_CLOSE_HANDLER);
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean sendHeartbeat() {
		try {
			Integer i = (Integer) handleObject(Protocol.OPERATION_HEARTBEAT_REQUEST);
			// The server answers a heartbeat with an Integer; any other reply fails the cast and
			// yields false, as does any I/O error.
			return i.intValue() == Protocol.OPERATION_HEARTBEAT_RESPONSE_ALIVE;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean killServer() {
		try {
			Object o = handleObject(Protocol.OPERATION_CLOSE_SERVER);
			if (o.equals(Protocol.OPERATION_ACK_CLOSE_SERVER))
				return true;
			else
				return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

}
