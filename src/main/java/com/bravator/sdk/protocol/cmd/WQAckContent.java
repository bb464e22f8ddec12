/*
 * Carries the server's acknowledgement in both directions. One constructor builds it in memory.
 * The other reads it from a packet body in the order write uses: a type byte, an int length, the
 * bytes, then the UTF session id. On arrival it passes itself to the protocol's onAck, whose
 * return value is the answer.
 */
package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.BaseProtocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The server's acknowledge: the type and first bytes of the content it acknowledges, and the session.
 */
public final class WQAckContent extends ProtocolAction {
	private final int ackedType;
	private final byte[] ackedData;
	private final WQSession session = new WQSession();

	public WQAckContent(int ackedType, byte[] ackedData, String sessionId) {
		this.ackedType = ackedType;
		this.ackedData = ackedData;
		this.session.setId(sessionId);
	}

	WQAckContent(DataInputStream in) throws IOException {
		// The type is read as a signed byte, so a code above 127 comes back negative.
		this.ackedType = in.readByte();
		// The length prefix sizes the array, and readFully throws if the packet holds fewer bytes.
		this.ackedData = new byte[in.readInt()];
		in.readFully(this.ackedData);
		this.session.setId(in.readUTF());
	}

	public final int getAckedType() {
		return this.ackedType;
	}

	public final byte[] getAckedData() {
		return this.ackedData;
	}

	public final WQSession getSession() {
		return this.session;
	}

	@Override
	public final ContentType getContentType() {
		return ContentType.enum_ACK;
	}

	@Override
	protected final void write(DataOutputStream out) throws IOException {
		out.writeByte(this.ackedType);
		out.writeInt(this.ackedData.length);
		out.write(this.ackedData);
		out.writeUTF(this.session.getId());
	}

	@Override
	public final ProtocolAction doAction(BaseProtocol protocol) {
		return protocol.onAck(this);
	}
}
