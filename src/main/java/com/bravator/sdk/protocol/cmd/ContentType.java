package com.bravator.sdk.protocol.cmd;

/**
 * Kinds of packet content; the code is written in the packet header.
 */
public enum ContentType {
	enum_HELLO, enum_ACK, enum_CMD, enum_RECV, enum_SEND, enum_EOF, enum_ERROR, enum_HEARTBEAT;

	/**
	 * The ordinal is the header byte; reordering constants breaks parsing of existing packets.
	 */
	public final int getCode() {
		return ordinal();
	}
}
