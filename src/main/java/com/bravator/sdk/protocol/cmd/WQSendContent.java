/*
 * Carries one numbered chunk, written and read as an int sequence, an int length and the bytes. On
 * arrival it hands itself to the protocol's onSend.
 */
package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.BaseProtocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A chunk of the current transfer, with its sequence number.
 */
public final class WQSendContent extends ProtocolAction {
	private final int sequence;
	private final byte[] data;

	public WQSendContent(int sequence, byte[] data) {
		this.sequence = sequence;
		this.data = data;
	}

	WQSendContent(DataInputStream in) throws IOException {
		this.sequence = in.readInt();
		// The length prefix sizes the array, and readFully throws if the packet holds fewer bytes.
		this.data = new byte[in.readInt()];
		in.readFully(this.data);
	}

	public final int getSequence() {
		return this.sequence;
	}

	/**
	 * A zero-length chunk reports no data. It still writes and reads normally, as a length of 0
	 * followed by no bytes.
	 */
	public final boolean hasData() {
		return this.data.length > 0;
	}

	public final byte[] getData() {
		return this.data;
	}

	@Override
	public final ContentType getContentType() {
		return ContentType.enum_SEND;
	}

	@Override
	protected final void write(DataOutputStream out) throws IOException {
		out.writeInt(this.sequence);
		out.writeInt(this.data.length);
		out.write(this.data);
	}

	@Override
	public final ProtocolAction doAction(BaseProtocol protocol) {
		return protocol.onSend(this);
	}
}
