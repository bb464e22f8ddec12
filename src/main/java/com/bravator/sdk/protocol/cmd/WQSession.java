package com.bravator.sdk.protocol.cmd;

/**
 * The session the server gave on hello; an empty id means no session.
 */
public final class WQSession {
	/**
	 * Starts empty so a new packet has no session rather than a null id.
	 */
	private String id = "";

	public final String getId() {
		return this.id;
	}

	public final void setId(String id) {
		this.id = id;
	}
}
