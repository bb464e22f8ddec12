/*
 * Holder for one queued ad request: the command, its payload, and a count that the request loop
 * uses as its number of rounds. The protocol argument is not stored.
 */
package com.bravator.sdk.protocol;

import com.bravator.sdk.protocol.cmd.CommandType;

public class PendingRequest {
	public PendingRequest() {
		
	}
	
	private CommandType command;
	private String payload;
	private int retries;
	
	public PendingRequest(AdProtocol protocol, CommandType command, String payload, int retries) {
		this.payload = payload;
		this.command = command;
		this.retries = retries;
	}
	
	public final CommandType getCommand() {
		return this.command;
	}
	
	public final String getPayload() {
		return this.payload;
	}
	
	public final int getRetries() {
		return this.retries;
	}
}
