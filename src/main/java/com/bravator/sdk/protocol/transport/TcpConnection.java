/*
 * Keeps one TCP socket for the whole process and sends and receives bytes over its streams. The
 * first open call connects to the server. Every later call returns that same connection and
 * ignores the address and port it is given. send writes and flushes the whole array, receive does
 * one read into the caller's buffer, and the socket is closed only when the object is finalized.
 */
package com.bravator.sdk.protocol.transport;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public final class TcpConnection implements Connection {
	private static TcpConnection instance;
	private Socket tcpSocket;
	private InetAddress serverIp;
	private int serverPort;

	private TcpConnection(InetAddress serverIp, int serverPort) throws IOException {
		this.serverIp = serverIp;
		this.serverPort = serverPort;
		// The connection is made here. If it fails, IOException leaves instance null, so the next
		// open call tries again.
		tcpSocket = new Socket(this.serverIp, this.serverPort);
	}

	public static Connection open(InetAddress serverIp, int serverPort) throws IOException {
		// The check and the assignment are not synchronized, so two threads calling open at the
		// same time could each build a socket.
		if (instance == null)
			instance = new TcpConnection(serverIp, serverPort);

		return instance;
	}

	@Override
	public final void send(byte[] message) throws IOException {
		if (tcpSocket != null) {
			OutputStream outputStream = tcpSocket.getOutputStream();
			outputStream.write(message);
			outputStream.flush();
		} else {
			throw new NullPointerException("Null socket.");
		}
	}

	@Override
	public final void receive(byte[] buffer) throws IOException {
		// An empty buffer returns at once and never touches the socket.
		if (buffer.length > 0) {
			if (tcpSocket != null) {
				InputStream inputStream = tcpSocket.getInputStream();
				// Single read: it may fill only part of the buffer, as a reply carries no length to
				// wait for. The end of the stream throws EOFException.
				if (inputStream.read(buffer) < 0) {
					throw new EOFException();
				}
			} else {
				throw new NullPointerException("Null socket.");
			}
		}
	}

	@Override
	protected final void finalize() {
		// An IOException while closing is only printed, because finalize cannot pass it on.
		if (tcpSocket != null) {
			try {
				tcpSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
