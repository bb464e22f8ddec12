/*
 * This content has no body: write adds nothing after the header, and handling it asks the
 * protocol's onHeartbeat for the answer.
 */
package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.BaseProtocol;

import java.io.DataOutputStream;

/**
 * The server's heartbeat; it has no fields.
 */
public final class WQHeartbeatContent extends ProtocolAction {
	@Override
	public final ContentType getContentType() {
		return ContentType.enum_HEARTBEAT;
	}

	@Override
	protected final void write(DataOutputStream out) {
	}

	@Override
	public final ProtocolAction doAction(BaseProtocol protocol) {
		return protocol.onHeartbeat();
	}
}
