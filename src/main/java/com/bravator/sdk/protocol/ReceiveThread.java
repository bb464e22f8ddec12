package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.SendMode;
import com.bravator.sdk.protocol.transport.Connection;
import com.bravator.sdk.protocol.transport.TransportFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Opens the connection to the ad server named by the system property bravator.server (host:port,
 * over UDP), receives its packets and answers them through the protocol. Its send handler sends the
 * protocol's packets; one that waits for a reply is sent again on timeout, then given up.
 */
final class ReceiveThread extends Thread {
	private static final long TIMEOUT = 2000L;
	private static final int RETRIES = 3;
	private final BaseProtocol protocol;
	private final Connection connection;
	private final Handler handler;

	ReceiveThread(BaseProtocol protocol) throws IOException {
		super("ReceiveThread");
		this.protocol = protocol;
		String server = System.getProperty("bravator.server");
		if (server == null) {
			throw new IOException("Set bravator.server to the ad server's host:port");
		}
		// The last colon splits host from port, so an IPv6 literal keeps its own colons:
		// "::1:5000" gives host "::1" and port 5000.
		int colon = server.lastIndexOf(':');
		connection = TransportFactory.create("udp", InetAddress.getByName(server.substring(0, colon)),
				Integer.parseInt(server.substring(colon + 1)));
		// Sending runs on its own looper, so the blocking receive in run() never holds up outgoing
		// packets.
		HandlerThread sendThread = new HandlerThread("SendThread");
		sendThread.start();
		handler = new Handler(sendThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				// RECV carries nothing to send: this thread receives all the time
				if (message.obj != null) {
					// Only a packet that waits for a reply gets a retry timer, armed before its
					// first send.
					if (message.what == SendMode.enum_SEND_ASYNC.getValue()) {
						retryLater((byte[]) message.obj);
					}
					send((byte[]) message.obj);
				}
			}
		};
		protocol.setHandler(handler);
	}

	private void retryLater(final byte[] packet) {
		// Replaces the timer of any earlier waiting packet and restarts the retry count at zero.
		protocol.cancelTimer();
		protocol.retryCount = 0;
		protocol.timer = new Timer();
		protocol.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Resends come at 2000, 4000 and 6000 ms after the first send; the tick at 8000 ms
				// finds the count at 3 and calls onTimeout.
				if (protocol.retryCount++ < RETRIES) {
					send(packet);
				} else {
					protocol.onTimeout();
				}
			}
		}, TIMEOUT, TIMEOUT);
	}

	private void send(byte[] packet) {
		try {
			connection.send(packet);
		} catch (IOException e) {
			// A failed send is only logged; a waiting packet's timer still resends it.
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		// 65536 bytes holds any UDP datagram; bytes left from a longer earlier packet are ignored
		// by the parser.
		byte[] buffer = new byte[65536];
		while (true) {
			try {
				connection.receive(buffer);
				byte[] answer = protocol.processPacket(buffer);
				if (answer != null) {
					// Answers go through the send handler as waiting packets, so they are resent
					// on timeout too.
					handler.sendMessage(handler.obtainMessage(SendMode.enum_SEND_ASYNC.getValue(), answer));
				}
			} catch (Exception e) {
				// A failure on one packet, malformed ones included, is logged and receiving goes
				// on.
				e.printStackTrace();
			}
		}
	}
}
