/*
 * Reports a session as empty when its id string has length zero.
 */
package com.bravator.sdk.protocol.cmd;

public final class CommandChecks {
	public static boolean isEmpty(WQSession session) {
		return session.getId().length() == 0;
	}
}
