/*
 * Runs queued PendingRequests for AdProtocol, one message at a time, on the looper of the thread
 * that creates it. A request arriving while the protocol is not IDLE is dropped. An accepted one
 * loops count times: it sends a command, waits up to 28 seconds on a fresh currentAd for the
 * packet handlers, and publishes the ad unless it was discarded. It then sets IDLE again and
 * prunes stored images.
 */
package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Message;

import com.bravator.sdk.protocol.model.AdInfo;
import com.bravator.sdk.protocol.cmd.CommandFactory;
import com.bravator.sdk.protocol.cmd.CommandType;
import com.bravator.sdk.protocol.cmd.WQCommandContent;
import com.bravator.sdk.storage.ImageStorage;

final class RequestHandler extends Handler {
	private RequestThread owner;
	
	RequestHandler(RequestThread owner) {
		super();
		
		this.owner = owner;		
	}
	
	@Override
	public final void handleMessage(Message message) {
			
		try {
			int runningCount;
			if (owner.protocol.state == SessionState.IDLE) {
				PendingRequest request = (PendingRequest) message.obj;
				String payload = request.getPayload();
				CommandType commandType = request.getCommand();
				runningCount = request.getRetries();
				String tmpPayload = payload;
				boolean nextTry = false;
				// Example: GET_AD with count 3 sends GET_AD in FIRST_AD state, then GET_NEXT_AD
				// twice in NEXT_AD state. A reconnect round does not use up a count and resends
				// GET_AD with the saved first payload.
				while (runningCount > 0) {
					owner.protocol.state = SessionState.NEXT_AD;
					owner.protocol.transferData.nextSequence();

					CommandType currentType;
					if (nextTry && commandType == CommandType.enum_CMD_GET_AD) {
						currentType = CommandType.enum_CMD_GET_NEXT_AD;							
					} else {	
						currentType = commandType;
						if (!nextTry && commandType == CommandType.enum_CMD_GET_AD) {
							owner.protocol.state = SessionState.FIRST_AD;
							if (owner.protocol.firstAdUrl.trim().length() == 0) {
								owner.protocol.firstAdUrl = payload;
							}
						}
					}

					// A new AdInfo per round is the monitor the packet handlers notify and the
					// result they fill. It is assigned before locking so those handlers lock this
					// same object.
					owner.protocol.currentAd = new AdInfo();
					WQCommandContent action = CommandFactory
							.createCommand(currentType, tmpPayload);
					synchronized (owner.protocol.currentAd) {
						// Clearing ready and sending inside the lock keeps a handler's notify from
						// landing before wait starts, since the handlers must take the same lock.
						owner.protocol.release();
						owner.protocol.sendAsync(action);
						owner.protocol.currentAd.wait(28000L);
						// Any wake-up without a reconnect, including the 28-second timeout, ends
						// the round and uses up one count.
						if (!owner.protocol.currentAd.isReconnected()) {
							if (!owner.protocol.currentAd.isDiscarded()) {
								owner.protocol.manager.publishAdEvent(owner.protocol.currentAd);
							}
							nextTry = true;
							tmpPayload = payload;
							runningCount--;
						} else {
							// after a reconnect, request the first ad again
							tmpPayload = owner.protocol.firstAdUrl;
							commandType = CommandType.enum_CMD_GET_AD;
							nextTry = false;
						}
						owner.protocol.resetState();
					}
				}
				owner.protocol.state = SessionState.IDLE;
				ImageStorage.cleanUp(this
						.owner.protocol.getContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
