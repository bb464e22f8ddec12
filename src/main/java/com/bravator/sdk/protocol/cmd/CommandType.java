/*
 * Command codes are the ordinals, so reordering or inserting constants changes the codes that are
 * written and read.
 */
package com.bravator.sdk.protocol.cmd;

/**
 * Commands carried by a command content.
 */
public enum CommandType {
	enum_CMD_CLIENT_APP_SETTING, enum_CMD_GET_AD, enum_CMD_GET_NEXT_AD, enum_CMD_GET_OFFLINE_AD,
	enum_CMD_GET_RESOURCE, enum_CMD_USER_ACTION, enum_CMD_OFFLINE_AD_COUNT;

	public final int getCode() {
		return ordinal();
	}
}
