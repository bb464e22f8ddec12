/*
 * Carries one int error code from the server, written and read as four big-endian bytes. When
 * processed it hands itself to the protocol's onError, which supplies the answer.
 */
package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.BaseProtocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An error from the server; code 33 means the session is no longer known.
 */
public final class WQErrorContent extends ProtocolAction {
	private final int errorCode;

	public WQErrorContent(int errorCode) {
		this.errorCode = errorCode;
	}

	WQErrorContent(DataInputStream in) throws IOException {
		// This read matches write's writeInt, so the code round-trips exactly.
		this.errorCode = in.readInt();
	}

	public final int getErrorCode() {
		return this.errorCode;
	}

	@Override
	public final ContentType getContentType() {
		return ContentType.enum_ERROR;
	}

	@Override
	protected final void write(DataOutputStream out) throws IOException {
		out.writeInt(this.errorCode);
	}

	@Override
	public final ProtocolAction doAction(BaseProtocol protocol) {
		return protocol.onError(this);
	}
}
