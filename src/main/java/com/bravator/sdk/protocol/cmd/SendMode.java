package com.bravator.sdk.protocol.cmd;

/**
 * How the send handler treats a message: send and wait for a reply, send only, or nothing to send.
 */
public enum SendMode {
	enum_SEND_ASYNC, enum_SEND_NO_RECV, enum_RECV;

	/**
	 * ReceiveThread compares Message.what with this ordinal, so the order of constants matters.
	 */
	public final int getValue() {
		return ordinal();
	}
}
