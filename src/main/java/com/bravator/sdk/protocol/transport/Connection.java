package com.bravator.sdk.protocol.transport;

import java.io.IOException;

/**
 * A connection to the ad server: sends a packet, receives one into a buffer.
 */
public interface Connection {
	void send(byte[] message) throws IOException;

	void receive(byte[] buffer) throws IOException;
}
