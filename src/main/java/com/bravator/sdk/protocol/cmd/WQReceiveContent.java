package com.bravator.sdk.protocol.cmd;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The client's request for the chunk of the current transfer with the given sequence number.
 */
public final class WQReceiveContent extends ProtocolAction {
	private final int sequence;

	public WQReceiveContent(int sequence) {
		this.sequence = sequence;
	}

	WQReceiveContent(DataInputStream in) throws IOException {
		this.sequence = in.readInt();
	}

	public final int getSequence() {
		return this.sequence;
	}

	@Override
	public final ContentType getContentType() {
		return ContentType.enum_RECV;
	}

	@Override
	protected final void write(DataOutputStream out) throws IOException {
		// Only the 4-byte sequence follows the header, which is all the reading constructor takes.
		out.writeInt(this.sequence);
	}
}
