package com.bravator.sdk.protocol.cmd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A packet: the header (content type, sequence number, session id) and the content.
 */
public final class WQTransferData {
	/**
	 * Final and never replaced; the setters copy the id into this object.
	 */
	public final WQSession session = new WQSession();
	private int sequence;
	private ProtocolAction content;

	public WQTransferData() {
	}

	/**
	 * Parses a received buffer; bytes after the packet are ignored
	 * @param data
	 */
	public WQTransferData(byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			// A type byte of 8 or more throws ArrayIndexOutOfBoundsException rather than the
			// IllegalArgumentException below.
			ContentType type = ContentType.values()[in.readUnsignedByte()];
			this.sequence = in.readInt();
			this.session.setId(in.readUTF());
			switch (type) {
			case enum_HELLO:
				this.content = new WQHelloContent(in);
				break;
			case enum_ACK:
				this.content = new WQAckContent(in);
				break;
			case enum_CMD:
				this.content = new WQCommandContent(in);
				break;
			case enum_RECV:
				this.content = new WQReceiveContent(in);
				break;
			case enum_SEND:
				this.content = new WQSendContent(in);
				break;
			case enum_EOF:
				this.content = new WQEofContent(in);
				break;
			case enum_ERROR:
				this.content = new WQErrorContent(in);
				break;
			// Heartbeat is the only type left, and it has no fields to read.
			default:
				this.content = new WQHeartbeatContent();
			}
		} catch (IOException e) {
			// A short or truncated packet surfaces as IllegalArgumentException.
			throw new IllegalArgumentException("Malformed packet", e);
		}
	}

	public final String getSessionId() {
		return this.session.getId();
	}

	public final void setSessionId(String id) {
		this.session.setId(id);
	}

	/**
	 * Takes the id of the given session into this packet's session object, which callers lock on
	 * @param session
	 */
	public final void setSession(WQSession session) {
		this.session.setId(session.getId());
	}

	public final int getSequence() {
		return this.sequence;
	}

	public final void nextSequence() {
		this.sequence++;
	}

	/**
	 * Copies the header of another packet
	 * @param other
	 */
	public final void copyFrom(WQTransferData other) {
		this.sequence = other.sequence;
		this.session.setId(other.getSessionId());
	}

	/**
	 * Accepts a received packet of this session (any, while there is none) and sequence number
	 * @param packet
	 */
	public final boolean accepts(WQTransferData packet) {
		// With no session yet, a packet with any id and the same sequence number is accepted;
		// otherwise both must match.
		return (CommandChecks.isEmpty(this.session) || getSessionId().equals(packet.getSessionId()))
				&& packet.sequence == this.sequence;
	}

	public final void setContent(ProtocolAction content) {
		this.content = content;
	}

	public final ProtocolAction getContent() {
		return this.content;
	}

	public final int getContentType() {
		return this.content.getContentType().getCode();
	}

	public final byte[] toBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Header is 1 type byte, a 4-byte sequence and a 2-byte length before the UTF-8
			// session id: with a 3-byte id that is 10 bytes.
			out.writeByte(getContentType());
			out.writeInt(this.sequence);
			out.writeUTF(getSessionId());
			this.content.write(out);
		} catch (IOException e) {
			// The in-memory stream never fails; a session id or hello key over 65535 encoded bytes
			// makes writeUTF throw and ends here.
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
