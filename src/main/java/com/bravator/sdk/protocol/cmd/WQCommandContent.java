/*
 * Carries a command code, a resource length and UTF-8 text, written and read as a byte, an int, an
 * int length and the bytes, in that order. Arriving content goes to the protocol's
 * onSettingCommand for the app setting command and to onAdCommand for any other code. The static
 * parse turns an XML reply's text into lists keyed by element name.
 */
package com.bravator.sdk.protocol.cmd;

import android.util.Xml;

import com.bravator.sdk.protocol.BaseProtocol;

import org.xmlpull.v1.XmlPullParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A command and its text; a reply to an ad request also gives the buffer size for the ad's files.
 */
public final class WQCommandContent extends ProtocolAction {
	private final int command;
	private final int resourceLength;
	private final byte[] data;

	public WQCommandContent(CommandType command, String text, int resourceLength) {
		// Only the code is kept, and write stores it in one signed byte, so it reads back
		// unchanged only below 128.
		this.command = command.getCode();
		this.resourceLength = resourceLength;
		try {
			this.data = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not reached
			// in practice.
			throw new IllegalStateException(e);
		}
	}

	WQCommandContent(DataInputStream in) throws IOException {
		this.command = in.readByte();
		this.resourceLength = in.readInt();
		this.data = new byte[in.readInt()];
		in.readFully(this.data);
	}

	public final int getCommand() {
		return this.command;
	}

	public final byte[] getData() {
		return this.data;
	}

	public final String getText() {
		try {
			return new String(this.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public final int getResourceLength() {
		return this.resourceLength;
	}

	/**
	 * Reads the text elements of an XML reply, by element name, in order
	 * @param text
	 * @return element name to its texts
	 */
	public static Map<String, List<String>> parse(String text) {
		Map<String, List<String>> details = new HashMap<String, List<String>>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(text));
			// Text is filed under the most recently opened element, because an end tag does not
			// reset name. For example, <Ad><Image>a</Image>b</Ad> files both "a" and "b" under
			// Image.
			String name = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					name = parser.getName();
				} else if (event == XmlPullParser.TEXT && !parser.isWhitespace()) {
					if (!details.containsKey(name)) {
						details.put(name, new ArrayList<String>());
					}
					details.get(name).add(parser.getText().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return details;
	}

	@Override
	public final ContentType getContentType() {
		return ContentType.enum_CMD;
	}

	@Override
	protected final void write(DataOutputStream out) throws IOException {
		out.writeByte(this.command);
		out.writeInt(this.resourceLength);
		out.writeInt(this.data.length);
		out.write(this.data);
	}

	@Override
	public final ProtocolAction doAction(BaseProtocol protocol) {
		if (this.command == CommandType.enum_CMD_CLIENT_APP_SETTING.getCode()) {
			return protocol.onSettingCommand(this);
		}
		return protocol.onAdCommand(this);
	}
}
