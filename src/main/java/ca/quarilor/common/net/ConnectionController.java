/*
 * Keeps one process-wide monitor that, from the first getInstance call, probes the configured
 * server every frequency milliseconds by opening an ObjectClient, sending a heartbeat and closing
 * it. Listeners get PROPERTY_CONNECTED only when the connected state changes.
 * setConnectionProperties replaces the target and fires PROPERTY_ADDRESS_CHANGE; the next probe
 * uses the new values.
 */
package ca.quarilor.common.net;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ConnectionController {
	public static final String PROPERTY_ADDRESS_CHANGE = "property.address.change";
	public static final String PROPERTY_CONNECTED = "property.connected";

	public static final long DEFAULT_FREQUENCY = 1000 * 1;

	long frequency = DEFAULT_FREQUENCY;
	private boolean connected = false;
	private boolean threadAlive = true;
	private Thread thread;
	private PropertyChangeSupport propSupport = new PropertyChangeSupport(this);
	private String address = null;
	/**
	 * Stays -1 until setConnectionProperties runs; until then the socket constructor rejects the
	 * out-of-range port and connected stays false.
	 */
	private int port = -1;

	private static ConnectionController instance = null;

	private ConnectionController() {
		thread = new Thread(new ConnectionMonitor());
		thread.start();
	}

	public static ConnectionController getInstance() {
		if (instance == null) {
			instance = new ConnectionController();
		}
		return instance;
	}

	public void setConnectionProperties(String a, int p) {
		// ConnectionProperties does not override equals, so the two distinct objects always differ
		// and the change event fires even when the values are identical.
		ConnectionProperties oldProps = new ConnectionProperties(address, port);
		ConnectionProperties newProps = new ConnectionProperties(a, p);
		address = a;
		port = p;
		propSupport.firePropertyChange(PROPERTY_ADDRESS_CHANGE, oldProps, newProps);
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propSupport.addPropertyChangeListener(l);
	}

	public boolean getConnected() {
		return connected;
	}

	/**
	 * The monitor tests the flag only after its sleep and probe, so one more probe may still run.
	 */
	public void close() {
		threadAlive = false;
		thread = null;
	}

	private class ConnectionMonitor implements Runnable {

		public void run() {

			while (threadAlive) {

				try {
					Thread.sleep(frequency);
				} catch (InterruptedException ex) {
				}

				// see if I'm connected
				try {
					ObjectClient oc = new ObjectClient(getAddress(), getPort());
					boolean serverUp = oc.sendHeartbeat();
					// always close the client; it is only opened to probe the server
					oc.close();
					// A heartbeat that returns false without throwing leaves the flag as it was;
					// only an exception marks the server as disconnected.
					if (!connected && serverUp) {
						// was disconnected, now I'm connected
						connected = true;
						propSupport.firePropertyChange(PROPERTY_CONNECTED, false, true);
					}
				} catch (Exception ex) {
					if (connected) {
						connected = false;
						propSupport.firePropertyChange(PROPERTY_CONNECTED, true, false);
					}
				}
			}

		}

	}

	public static class ConnectionProperties {

		public final String address;
		public final int port;

		public ConnectionProperties(String a, int p) {
			address = a;
			port = p;
		}

	}

}
