/*
 * Keeps one datagram socket for the whole process and sends each message as a single packet to the
 * current server address. Unlike the TCP variant, each later open call points the same instance at
 * the new address and port, so everyone holding it sends to the latest server. receive blocks
 * until one datagram arrives.
 */
package com.bravator.sdk.protocol.transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public final class UdpConnection implements Connection {
	private static UdpConnection instance;
	private DatagramSocket udpSocket;
	private InetAddress serverIp;
	private int serverPort;

	private UdpConnection(InetAddress serverIp, int serverPort) throws SocketException {
		this.serverIp = serverIp;
		this.serverPort = serverPort;
		// The no-argument socket binds to any free local port and is not connected, so receive
		// accepts packets from any sender.
		udpSocket = new DatagramSocket();
	}

	public static Connection open(InetAddress serverIp, int serverPort) throws SocketException {
		if (instance == null)
			instance = new UdpConnection(serverIp, serverPort);
		else {
			instance.serverIp = serverIp;
			instance.serverPort = serverPort;
		}

		return instance;
	}

	@Override
	public final void send(byte[] message) throws IOException {
		if (udpSocket != null) {
			DatagramPacket packet = new DatagramPacket(message, message.length, serverIp, serverPort);
			udpSocket.send(packet);
		} else {
			throw new NullPointerException("Null socket.");
		}
	}

	@Override
	public final void receive(byte[] buffer) throws IOException {
		// A datagram longer than the buffer is cut to buffer.length. An empty buffer skips the
		// receive entirely.
		int packetLength = buffer.length;
		if (packetLength > 0) {
			if (udpSocket != null) {
				DatagramPacket packet = new DatagramPacket(buffer, packetLength);
				udpSocket.receive(packet);
			} else {
				throw new NullPointerException("Null socket.");
			}
		}
	}

	@Override
	protected final void finalize() {
		if (udpSocket != null) {
			udpSocket.close();
		}
	}
}
