package com.bravator.sdk.protocol.model;

/**
 * A protocol event published to the observers of the protocol manager.
 */
public final class ProtocolEvent {
	private final EventType type;

	public ProtocolEvent(EventType type) {
		this.type = type;
	}

	public final EventType getType() {
		return this.type;
	}
}
