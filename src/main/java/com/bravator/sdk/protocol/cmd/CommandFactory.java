/*
 * Builds outgoing contents: commands with a zero resource length, resource requests carrying their
 * url as text, and receive requests for one chunk number.
 */
package com.bravator.sdk.protocol.cmd;

/**
 * Makes the contents the client sends.
 */
public final class CommandFactory {
	public static WQCommandContent createCommand(CommandType type, String text) {
		return new WQCommandContent(type, text, 0);
	}

	public static WQCommandContent createResourceRequest(String url) {
		return createCommand(CommandType.enum_CMD_GET_RESOURCE, url);
	}

	public static WQReceiveContent createReceive(int sequence) {
		return new WQReceiveContent(sequence);
	}
}
