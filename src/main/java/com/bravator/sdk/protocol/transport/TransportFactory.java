/*
 * Turns a protocol name into the shared UDP or TCP connection for the given server, and returns
 * null for any other name.
 */
package com.bravator.sdk.protocol.transport;

import java.io.IOException;
import java.net.InetAddress;

public final class TransportFactory {
	public static Connection create(String protocol, InetAddress serverIp, int serverPort) throws IOException {
		// toLowerCase lets "UDP" or "Tcp" match as well. A null protocol throws
		// NullPointerException here.
		if ("udp".equals(protocol.toLowerCase()))
			return UdpConnection.open(serverIp, serverPort);
		else if ("tcp".equals(protocol.toLowerCase()))
			return TcpConnection.open(serverIp, serverPort);
		else
			return null;
	}
}
