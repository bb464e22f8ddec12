/*
 * Lists the protocol session's states as plain constants with no behaviour.
 */
package com.bravator.sdk.protocol;

public enum SessionState {
	START, HELLO, CONNECTED, RP_ACK, APPSETTING, FIRST_AD, NEXT_AD, OFFLINE_AD_COUNTING, IDLE
}
