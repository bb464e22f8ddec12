package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.BaseProtocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The content of a packet: how it is written, and what it does when it arrives.
 */
public abstract class ProtocolAction {
	public abstract ContentType getContentType();

	/**
	 * Writes the content's fields after the packet header
	 */
	protected abstract void write(DataOutputStream out) throws IOException;

	/**
	 * Hands the arrived content to its event of the protocol
	 * @param protocol
	 * @return the answer to send, or null
	 */
	public ProtocolAction doAction(BaseProtocol protocol) {
		// Kept by contents that do not override it (hello, receive): on arrival they do nothing
		// and nothing is sent back.
		return null;
	}
}
