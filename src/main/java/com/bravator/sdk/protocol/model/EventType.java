/*
 * Holds the single event kind that a ProtocolEvent carries.
 */
package com.bravator.sdk.protocol.model;

public enum EventType {
	enum_GOT_ACK_IA_RESPONSE
}
