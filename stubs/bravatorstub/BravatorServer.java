/*
 * Stand-in for the bravator ad server (an outside ad service, not rebuilt): a small UDP server on
 * 127.0.0.1 speaking the protocol of com.bravator.sdk.protocol. It answers hello with a new
 * session, the app setting with the text it is given, ad requests with an ad naming the image and
 * resource it is given (sent in chunks on request), user actions and offline counts with an ack.
 * Once its sessions are expired it answers error 33 until the next hello; when silent it answers
 * nothing. It logs what it gets, one line a packet.
 */
package bravatorstub;

import com.bravator.sdk.protocol.cmd.CommandType;
import com.bravator.sdk.protocol.cmd.ContentType;
import com.bravator.sdk.protocol.cmd.ProtocolAction;
import com.bravator.sdk.protocol.cmd.WQAckContent;
import com.bravator.sdk.protocol.cmd.WQCommandContent;
import com.bravator.sdk.protocol.cmd.WQEofContent;
import com.bravator.sdk.protocol.cmd.WQErrorContent;
import com.bravator.sdk.protocol.cmd.WQHelloContent;
import com.bravator.sdk.protocol.cmd.WQReceiveContent;
import com.bravator.sdk.protocol.cmd.WQSendContent;
import com.bravator.sdk.protocol.cmd.WQTransferData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BravatorServer extends Thread {
	private static final int CHUNK = 1024;
	private final DatagramSocket socket;
	private final String setting;
	private final Set<String> sessions = new HashSet<String>();
	private int sessionCount;
	private String ad = "";
	private byte[] image;
	private byte[] resource;
	private byte[] transfer = new byte[0];
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	public volatile boolean silent;

	public BravatorServer(String setting) throws IOException {
		super("BravatorServer");
		this.setting = setting;
		socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/**
	 * Sets the ad served from now on; a resource whose url starts with http is not sent by this server
	 */
	public synchronized void setAd(String imageUrl, byte[] image, String resourceUrl, byte[] resource) {
		this.image = image;
		this.resource = resource;
		ad = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Ad><Image>" + imageUrl + "</Image><Resource>"
				+ resourceUrl + "</Resource></Ad>";
	}

	/**
	 * Forgets all sessions: the next request of a client gets error 33
	 */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[65536];
		while (true) {
			try {
				DatagramPacket received = new DatagramPacket(buffer, buffer.length);
				socket.receive(received);
				WQTransferData packet = new WQTransferData(Arrays.copyOf(buffer, received.getLength()));
				ProtocolAction answer = answer(packet);
				if (answer != null && !silent) {
					packet.setContent(answer);
					byte[] bytes = packet.toBytes();
					socket.send(new DatagramPacket(bytes, bytes.length, received.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private synchronized ProtocolAction answer(WQTransferData packet) {
		ProtocolAction content = packet.getContent();
		if (content instanceof WQHelloContent) {
			log.add("HELLO " + ((WQHelloContent) content).getKey());
			packet.setSessionId("S" + ++sessionCount);
			sessions.add(packet.getSessionId());
			return new WQAckContent(ContentType.enum_HELLO.getCode(), new byte[0], packet.getSessionId());
		}
		if (!sessions.contains(packet.getSessionId())) {
			log.add("ERROR 33");
			return new WQErrorContent(33);
		}
		if (content instanceof WQReceiveContent) {
			int sequence = ((WQReceiveContent) content).getSequence();
			log.add("RECV " + sequence);
			return chunk(sequence);
		}
		WQCommandContent command = (WQCommandContent) content;
		CommandType type = CommandType.values()[command.getCommand()];
		log.add(type.name().substring(9) + " " + command.getText());
		switch (type) {
		case enum_CMD_CLIENT_APP_SETTING:
			return new WQCommandContent(type, setting, 0);
		case enum_CMD_GET_AD:
		case enum_CMD_GET_NEXT_AD:
		case enum_CMD_GET_OFFLINE_AD:
			transfer = image;
			return new WQCommandContent(type, ad, image.length);
		case enum_CMD_GET_RESOURCE:
			transfer = resource;
			return chunk(1);
		default:
			return new WQAckContent(ContentType.enum_CMD.getCode(), new byte[] { (byte) type.getCode() },
					packet.getSessionId());
		}
	}

	/**
	 * Chunk number sequence (from 1) of the file being sent, or its end
	 */
	private ProtocolAction chunk(int sequence) {
		int start = (sequence - 1) * CHUNK;
		if (start >= transfer.length) {
			return new WQEofContent(transfer);
		}
		return new WQSendContent(sequence, Arrays.copyOfRange(transfer, start, Math.min(start + CHUNK, transfer.length)));
	}
}
