/*
 * Lists the messages that client and server exchange: string markers for the handshake and for the
 * close and heartbeat requests, each answered by its paired constant, and integer codes for
 * heartbeat replies.
 */
package ca.quarilor.common.net;

public class Protocol {

	public static final String HANDSHAKE_HELLO = "handshake.hello";
	public static final String HANDSHAKE_ACK_HELLO = "handshake.ack_hello";

	public static final String OPERATION_CLOSE_HANDLER = "operation.close_handler";
	public static final String OPERATION_ACK_CLOSE_HANDLER = "operation.ack_close_handler";
	public static final String OPERATION_CLOSE_SERVER = "operation.close_server";
	public static final String OPERATION_ACK_CLOSE_SERVER = "operation.ack_close_server";
	public static final String OPERATION_HEARTBEAT_REQUEST = "operation.heartbeat-request";

	/**
	 * Heartbeat replies are Integers, which ObjectClient.sendHeartbeat casts and compares with
	 * ALIVE.
	 */
	public static final int OPERATION_HEARTBEAT_RESPONSE_ALIVE = 0;
	public static final int OPERATION_HEARTBEAT_RESPONSE_DEAD = 1;

}
