package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.ContentType;
import com.bravator.sdk.protocol.cmd.ProtocolAction;
import com.bravator.sdk.protocol.cmd.SendMode;
import com.bravator.sdk.protocol.cmd.WQAckContent;
import com.bravator.sdk.protocol.cmd.WQCommandContent;
import com.bravator.sdk.protocol.cmd.WQEofContent;
import com.bravator.sdk.protocol.cmd.WQErrorContent;
import com.bravator.sdk.protocol.cmd.WQSendContent;
import com.bravator.sdk.protocol.cmd.WQTransferData;

import java.io.IOException;
import java.util.Timer;

/**
 * Packet dispatch shared by protocols: processPacket routes content to the on* handlers and frames
 * their reply. release and resetState change ready, retryCount and aborted under this object's
 * lock.
 */
public abstract class BaseProtocol {
	public static byte[] emptyBytes = new byte[0];
	public int retryCount;
	public Boolean sendLock = new Boolean(false);
	private Boolean ready;
	public WQTransferData transferData;
    public Timer timer;
	private Handler handler;
	public int lastRequestId;
	public boolean aborted;
	/**
	 * Constructor function for BaseProtocol
	 * @throws IOException
	 */
	public BaseProtocol() throws IOException {
		new ReceiveThread(this).start();
		retryCount = 0;
		ready = new Boolean(false);
		transferData = new WQTransferData();
		lastRequestId = -1;
		timer = null;
		aborted = false;
	}

	/**
	 * Sends an action, framed with the current transfer header, to the handler
	 * @param action
	 * @param what
	 */
	private void sendResponse(ProtocolAction action, int what) {
		// Without a handler the action is dropped silently.
		if (handler != null) {
			
			// A copy of the header is framed, so setting content does not alter the shared
			// transferData.
			WQTransferData packet = new WQTransferData();
			packet.copyFrom(transferData);
			packet.setContent(action);

			Message message = handler.obtainMessage();
			message.obj = packet.toBytes();
			message.what = what;
			handler.sendMessage(message);
		}
	}

	/**
	 * Sets the handler that receives outgoing packets
	 * @param handler
	 */
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Queues an action for asynchronous sending
	 */
	protected final void sendAsync(ProtocolAction value) {
		sendResponse(value, SendMode.enum_SEND_ASYNC.getValue());
	}

	public final boolean isRunning() {
		return ready;
	}

	/**
	 * Processes a packet of data.
	 * 
	 * @param data
	 * @return byte[]
	 */
	public final byte[] processPacket(byte[] data) {
		WQTransferData packet = new WQTransferData(data);
		byte[] bytes = null;
		// Packets that transferData does not accept get no reply (null).
		if (transferData.accepts(packet)) {
			if (packet.getContentType() == ContentType.enum_ERROR.getCode()) {
				// Clearing the session before dispatch means onError sees an unstarted session.
				if (((WQErrorContent) packet.getContent()).getErrorCode() == 33) {
					clearTransferData();
				}
			}
			ProtocolAction action = packet.getContent().doAction(this);
			if (action != null) {
				// The reply reuses the incoming packet's header with the action as content.
				packet.setContent(action);
				bytes = packet.toBytes();
			}
		}
		return bytes;
	}

	/**
	 * Queues an action that expects no reply
	 */
	protected final void sendNoRecv(ProtocolAction value) {
		sendResponse(value, SendMode.enum_SEND_NO_RECV.getValue());
	}

	/**
	 * Clears the ready flag
	 */
	public final void release() {
		synchronized (this) {
			// Cleared before each send; resetState sets it again when a reply arrives.
			ready = false;
		}
	}

	/**
	 * Notifies the caller that a response has received
	 */
	public final void notifyReceive() {
		// Unlike sendResponse, this throws if setHandler has not been called.
		Message message = handler.obtainMessage();
		message.obj = null;
		message.what = SendMode.enum_RECV.getValue();
		handler.sendMessage(message);
	}

	/**
	 * Clears the session id of the transfer data
	 */
	protected void clearTransferData() {
		transferData.setSessionId("");
	}
	
	/**
	 * Resets the retry state, sets the ready flag and cancels the timer
	 */
	public final void resetState() {
		// Each reply handler calls this: a reply clears retries and aborted and stops the pending
		// timeout timer.
		synchronized (this) {
			retryCount = 0;
			aborted = false;
			ready = true;
			cancelTimer();
		}
	}
	
	/**
	 * Cancels current timer
	 */
	public final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Event for a request timeout
	 */
	public abstract void onTimeout();

	/**
	 * Event for ack arrival
	 * @param content
	 */
	public abstract ProtocolAction onAck(WQAckContent content);

	/**
	 * Event for ad command arrival
	 * @param content
	 */
	public abstract ProtocolAction onAdCommand(WQCommandContent content);

	/**
	 * Event for setting command arrival
	 * @param content
	 */
	public abstract ProtocolAction onSettingCommand(WQCommandContent content);

	/**
	 * Event for eof arrival 
	 * @param content
	 */
	public abstract ProtocolAction onEof(WQEofContent content);

	/**
	 * Event for error arrival
	 * @param content
	 */
	public abstract ProtocolAction onError(WQErrorContent content);

	/**
	 * Event for send arrival
	 * @param content
	 */
	public abstract ProtocolAction onSend(WQSendContent content);
	
	/**
	 * Event for heartbeat arrival
	 */
	public abstract ProtocolAction onHeartbeat();
	
	/**
	 * Event for server disconnect
	 */
	public abstract ProtocolAction onDisconnect();
}
