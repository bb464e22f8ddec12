package com.bravator.sdk.protocol.cmd;

import com.bravator.sdk.protocol.BaseProtocol;
import com.bravator.sdk.protocol.model.AdInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * The end of a transfer: the length and CRC-32 of the whole file.
 */
public final class WQEofContent extends ProtocolAction {
	private final int length;
	/**
	 * A CRC-32 value fits in 32 bits but travels as an 8-byte long.
	 */
	private final long checksum;

	public WQEofContent(byte[] file) {
		this.length = file.length;
		this.checksum = crc(file);
	}

	WQEofContent(DataInputStream in) throws IOException {
		this.length = in.readInt();
		this.checksum = in.readLong();
	}

	private static long crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	/**
	 * Checks that the ad's received content is the whole file
	 * @param ad
	 * @return true when length and checksum match
	 */
	public final boolean verify(AdInfo ad) {
		byte[] content = ad.getContent();
		// Both must match; the CRC is computed only when the lengths agree.
		return content.length == this.length && crc(content) == this.checksum;
	}

	@Override
	public final ContentType getContentType() {
		return ContentType.enum_EOF;
	}

	@Override
	protected final void write(DataOutputStream out) throws IOException {
		// Order must mirror the reading constructor: 4-byte length, then 8-byte checksum.
		out.writeInt(this.length);
		out.writeLong(this.checksum);
	}

	@Override
	public final ProtocolAction doAction(BaseProtocol protocol) {
		return protocol.onEof(this);
	}
}
