/*
 * Writes the key as a UTF string and each version number as one byte. It does not override
 * doAction, so an arriving hello yields no answer.
 */
package com.bravator.sdk.protocol.cmd;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The client's hello: its key and protocol version.
 */
public final class WQHelloContent extends ProtocolAction {
	/**
	 * Starts empty, so a hello sent without setKey carries an empty string.
	 */
	private String key = "";
	private int major;
	private int minor;

	public WQHelloContent() {
	}

	WQHelloContent(DataInputStream in) throws IOException {
		this.key = in.readUTF();
		this.major = in.readByte();
		this.minor = in.readByte();
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getKey() {
		return this.key;
	}

	/**
	 * Each number is written as a single byte. A value above 255 loses its high bits, and a value
	 * from 128 to 255 reads back negative.
	 */
	public final void setVersion(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	@Override
	public final ContentType getContentType() {
		return ContentType.enum_HELLO;
	}

	@Override
	protected final void write(DataOutputStream out) throws IOException {
		out.writeUTF(this.key);
		out.writeByte(this.major);
		out.writeByte(this.minor);
	}
}
