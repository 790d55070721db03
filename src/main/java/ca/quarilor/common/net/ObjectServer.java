/*
 * Runs a listening thread that hands each accepted socket to a short-lived thread, which builds a
 * SocketHandler. The handler reads and answers the hello handshake, then loops on its own thread
 * reading requests. Close-handler, close-server and heartbeat messages are answered directly. Any
 * other object goes to the connection's own ObjectHandler from the factory, and its return value
 * is written back. isClosed is shared by the listener and every handler, so closing the server
 * stops accepting and makes handlers report DEAD or stop.
 */
package ca.quarilor.common.net;

import ca.quarilor.common.logging.Logger;
import ca.quarilor.common.logging.LoggerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class ObjectServer extends Thread {

	public static final Logger logger = LoggerFactory.getLogger(ObjectServer.class, "quarilor-common-logging.properties");

	/**
	 * Classes a client may send: the protocol's strings and numbers, java.util values and the
	 * library's own classes. Any other class is refused before it is built.
	 */
	public static final String OBJECT_FILTER = "java.lang.*;java.util.*;ca.quarilor.**;!*";

	ObjectHandlerFactory objectHandlerFactory;
	ServerSocket serverSocket;
	boolean isClosed = false;

	public ObjectServer(int port, ObjectHandlerFactory objectHandlerFactory) throws IOException {
		super("ObjectServer-Thread");
		this.objectHandlerFactory = objectHandlerFactory;
		serverSocket = new ServerSocket(port);
	}

	/**
	 * After close sets isClosed and closes the socket, accept throws, the catch logs it, and the
	 * loop test then ends the thread.
	 */
	public void run() {
		while (!isClosed) {
			try {
				Socket socket = serverSocket.accept();
				// The handshake is read on its own thread, so a silent client holds up no other.
				new Thread(() -> {
					try {
						// One handler instance per connection, so handler state is not shared
						// between clients.
						SocketHandler sh = new SocketHandler(socket, objectHandlerFactory.createInstance());
						sh.start();
					} catch (Exception ex) {
						logger.trace("Dropped a connection: " + ex);
					}
				}, "ObjectServer-Handshake-Thread").start();
			} catch (Exception ex) {
				// A failed connection is dropped; only close() ends the loop.
				logger.trace("Dropped a connection: " + ex);
			}
		}
	}

	public void close() throws IOException {
		isClosed = true;
		serverSocket.close();
		serverSocket = null;
	}

	class SocketHandler extends Thread {

		Socket socket;
		ObjectHandler objectHandler;
		InputStream is;
		ObjectInputStream ois;
		OutputStream os;
		ObjectOutputStream oos;

		/**
		 * Opens input first and output only after HELLO arrives, the mirror of the client's order;
		 * using the same order on both sides would block both stream constructors.
		 */
		public SocketHandler(Socket socket, ObjectHandler objectHandler) throws IOException, ClassNotFoundException {
			super("ObjectServer-SocketHandler-Thread");
			logger.trace(hashCode() + ": Opened socket handler");
			this.socket = socket;
			this.objectHandler = objectHandler;
			is = socket.getInputStream();

			// resolve classes through the context class loader first
			ois = new ObjectInputStream(is) {

			    @Override
			    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			        String name = desc.getName();
			        try {
			            // Passing false defers static initialisation of the resolved class; lookup
			            // falls back to the default resolution when the context loader lacks the
			            // class.
			            return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
			        } catch (ClassNotFoundException ex) {
			            return super.resolveClass(desc);
			        }
			    }

			};
			// Installed before the first read so the handshake object is filtered too; a refused
			// class makes readObject throw InvalidClassException.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(OBJECT_FILTER));

			logger.trace("about to read...");
			Object o = readObject();
			logger.trace("read " + o);
			if (!o.equals(Protocol.HANDSHAKE_HELLO)) {
				logger.error("Invalid handshake response from client.");
				close();
				throw new IOException("Invalid handshake response from client.");
			}
			os = socket.getOutputStream();
			oos = new ObjectOutputStream(os);
			writeObject(Protocol.HANDSHAKE_ACK_HELLO);
		}

		/**
		 * Appends one bracket pair per dimension: ("int", 2) gives "int[][]".
		 */
		String toArrayString(String type, int numDim) {
			StringBuffer retval = new StringBuffer(type);
			for (int i = 0; i < numDim; i++) {
				retval.append("[]");
			}
			return retval.toString();
		}

		/**
		 * Counts occurrences of c: for "a.b.c" and '.', matches at 1 and 3 give 2; index moves
		 * past each match so the same one is not found again.
		 */
		int count(String s, char c) {
			int retval = 0;
			int index = 0;
			for (int i = 0; (index = s.indexOf(c, index)) > -1; i++) {
				retval++;
				index = index + 1;
			}
			return retval;
		}

		public void run() {
			while ((!isClosed && socket.isBound() && socket.isConnected() && !socket.isClosed() && !socket.isOutputShutdown() && !socket.isInputShutdown())) {
				try {
					Object o = readObject();
					logger.trace(hashCode() + " read: " + o);
					if (o.equals(Protocol.OPERATION_CLOSE_HANDLER)) {
						// The ack is written before closing so the client's close call can read
						// it.
						writeObject(Protocol.OPERATION_ACK_CLOSE_HANDLER);
						logger.trace(hashCode() + ": Closed socket handler");
						close();
						break;
					} else if (o.equals(Protocol.OPERATION_CLOSE_SERVER)) {
						logger.trace(hashCode() + ": Close server");
						// The listener is stopped first, then the ack is sent; other handlers
						// carry on until their next loop check.
						ObjectServer.this.close();
						writeObject(Protocol.OPERATION_ACK_CLOSE_SERVER);
						close();
						break;
					} else if (o.equals(Protocol.OPERATION_HEARTBEAT_REQUEST)) {
						logger.trace(hashCode() + ": heart beat");
						// Answers DEAD if the server is closing or this socket has shut down,
						// otherwise ALIVE.
						if (isClosed || !socket.isBound() || !socket.isConnected() || socket.isClosed() || socket.isOutputShutdown() || socket.isInputShutdown()) {
							writeObject(Protocol.OPERATION_HEARTBEAT_RESPONSE_DEAD);
						} else {
							writeObject(Protocol.OPERATION_HEARTBEAT_RESPONSE_ALIVE);
						}
					} else {
						logger.trace(hashCode() + ": handler");
						// Whatever the handler returns, null included, is sent as the reply.
						o = objectHandler.handleObject(o);
						writeObject(o);
					}
				} catch (Exception ex) {
					// Any failure, including a refused class or a client that has gone, ends this
					// handler.
					ex.printStackTrace();
					break;
				}
			}
			// A failed read or write leaves the socket open; it is closed so the client sees the end.
			try {
				// The close paths above already set socket to null, so this skips a second close.
				if (socket != null) {
					close();
				}
			} catch (IOException ex) {
			}
		}

		public void close() throws IOException {
			oos = null;
			os = null;
			socket.close();
			socket = null;
		}

		public void writeObject(Object o) throws IOException {
			oos.writeObject(o);
		}

		/**
		 * Socket and end-of-stream errors are rewrapped as IOException tagged with this handler's
		 * hashCode; other exceptions pass through unchanged.
		 */
		public Object readObject() throws IOException, ClassNotFoundException {
			try {
				return ois.readObject();
			} catch (SocketException ex) {
				throw new IOException("Socket error occured.", ex);
			} catch (EOFException ex) {
				throw new IOException("Socket error occured. " + hashCode(), ex);
			}
		}

	}

}
