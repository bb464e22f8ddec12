/*
 * Drives the client side of the ad server session as a singleton state machine. connect sends a
 * hello and blocks until onAck stores the session, and fetchAppSetting blocks on settingLock until
 * onSettingCommand fills the result. Ad requests are posted as PendingRequest messages to
 * requestHandler, whose loop waits on the shared currentAd. The on* packet handlers move state,
 * set or clear the inherited ready flag, fill currentAd and notify it. Ad bytes either stream in
 * over send and eof packets, come from AdImageCache, or are handed to an ImageDownloadTask for
 * http resources.
 */
package com.bravator.sdk.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bravator.sdk.protocol.model.AdInfo;
import com.bravator.sdk.protocol.model.AdType;
import com.bravator.sdk.protocol.model.EventType;
import com.bravator.sdk.protocol.model.ProtocolEvent;
import com.bravator.sdk.protocol.cmd.CommandChecks;
import com.bravator.sdk.protocol.cmd.CommandFactory;
import com.bravator.sdk.protocol.cmd.CommandType;
import com.bravator.sdk.protocol.cmd.ContentType;
import com.bravator.sdk.protocol.cmd.ProtocolAction;
import com.bravator.sdk.protocol.cmd.WQAckContent;
import com.bravator.sdk.protocol.cmd.WQCommandContent;
import com.bravator.sdk.protocol.cmd.WQEofContent;
import com.bravator.sdk.protocol.cmd.WQErrorContent;
import com.bravator.sdk.protocol.cmd.WQHelloContent;
import com.bravator.sdk.protocol.cmd.WQSendContent;

import com.loader.core.TaskQueue;
import com.loader.core.tasks.ImageDownloadTask;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

public final class AdProtocol extends BaseProtocol {
	/**
	 * The request loop replaces this for every request and waits on it. The handlers here lock it,
	 * set its loaded flag, buffer or type, then call notify to end that wait.
	 */
	public AdInfo currentAd;
	/**
	 * Zero-length array used only as the monitor shared by fetchAppSetting and onSettingCommand.
	 */
	private static byte[] settingLock;
	/**
	 * Set when an ad command arrives with no data. It makes isReady return false until
	 * clearTransferData resets it.
	 */
	private Boolean adPending;
	
	static {
		AdProtocol.settingLock = new byte[0];
	}

	private static AdProtocol instance = null;
	/**
	 * Filled lazily by stateOrdinals, mapping each SessionState ordinal to the case number used in
	 * onTimeout's switch.
	 */
	private static int[] stateOrdinalTable;

	/**
	 * Timer that retries reporting the offline count later
	 */
	private Timer retryTimer;
	/**
	 * Kept so reconnect can resend the same hello key; appSettingKey plays the same role for
	 * refreshAppSetting.
	 */
	private String helloKey;
	private String appSettingKey;
	private String settingResult;
	ProtocolManager manager;
	/**
	 * Payload of the first GET_AD request, reused to ask for the first ad again after a reconnect.
	 */
	String firstAdUrl;
	/**
	 * Receives the PendingRequest messages from sendRequest; while it is null, requests are
	 * dropped without notice.
	 */
	public Handler requestHandler;
	/**
	 * Created on the first error 33 in onError, backed by a HelloThread, and reused afterwards.
	 */
	private Handler helloHandler;

	public SessionState state;
	/**
	 * Counts the retry timers scheduled by reportOfflineCount. It is capped at 200 and reset to
	 * zero once the count is sent.
	 */
	private int retryAttempts;
	
	/**
	 * The superclass constructor starts a ReceiveThread; this one starts a RequestThread and
	 * touches the TaskQueue singleton before entering START.
	 */
	private AdProtocol() throws IOException {
		super();
		this.helloHandler = null;
		this.adPending = false;
		this.retryAttempts = 0;
		this.currentAd = new AdInfo();
		this.helloKey = "";
		this.appSettingKey = "";
		this.settingResult = "";
		this.firstAdUrl = "";
		new RequestThread(this).start();
		//get request queue singleton instance
		TaskQueue.getInstance(this);
		this.state = SessionState.START;
	}

	/**
	 * A null argument fails the instanceof test and yields null. Any non-null manager gets the one
	 * shared instance, created on first call without synchronization.
	 */
	public static AdProtocol getInstance(ProtocolManager protocolManager)
			throws IOException {
		if (protocolManager instanceof ProtocolManager) {
			if (AdProtocol.instance == null) {
				AdProtocol.instance = new AdProtocol();
			}
			return AdProtocol.instance;
		} else {
			return null;
		}
	}
	
	/**
	 * Requires a session first. The count travels in the PendingRequest and becomes the number of
	 * rounds the request loop runs.
	 */
	private void sendRequest(CommandType requestType, String payload,
			int runningCount) {
		this.requireStarted();
		if (requestHandler != null) {
			Message message = this.requestHandler.obtainMessage();
			PendingRequest request = new PendingRequest(this, requestType,
					payload, runningCount);
			message.obj = request;
			requestHandler.sendMessage(message);
		}
	}

	/**
	 * An empty session id means no successful connect yet. The checked Exception is rethrown
	 * through sneakyThrow, so callers get it without a throws clause.
	 */
	private boolean requireStarted() {
		try {
			if (transferData.getSessionId().length() <= 0) {
				throw new Exception("Call startRequest before this method");
			}
			return true;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
	/**
	 * Event handler for ad server replied Acknowledge
	 * 
	 * @param ack
	 * @category override from protocol class
	 * @return null or protocol action
	 */
	@Override
	public final ProtocolAction onAck(WQAckContent ack) {
		// Only in HELLO does an ack carry the session; a non-empty id is stored and the session
		// monitor is notified to wake connect.
		if (this.state == SessionState.HELLO) {
			if (ack.getSession().getId().length() > 0) {
				this.resetState();
				synchronized (transferData.session) {
					transferData.setSession(ack.getSession());
					transferData.session.notify();
				}
			}
		} else if (this.state == SessionState.OFFLINE_AD_COUNTING) {
			this.state = SessionState.IDLE;
			this.resetState();
		} else if (ack.getAckedType() == ContentType.enum_CMD.getCode()
				&& ack.getAckedData()[0] == CommandType.enum_CMD_USER_ACTION.getCode()) {
			ProtocolEvent actionEvent = new ProtocolEvent(
					EventType.enum_GOT_ACK_IA_RESPONSE);
			manager.publishStateEvent(actionEvent);
		}

		return null;
	}

	/**
	 * Event handler for the wire packet of ADCommand
	 * 
	 * @param adCommand
	 * @category override from protocol class
	 * @return null or protocol action
	 */
	@Override
	public final ProtocolAction onAdCommand(WQCommandContent adCommand) {
		ProtocolAction action = null;
		// Commands are ignored unless a FIRST_AD or NEXT_AD request is outstanding; then the
		// result stays null.
		if (this.state == SessionState.FIRST_AD
				|| this.state == SessionState.NEXT_AD) {
			this.resetState();

			// A non-empty command carries ad details. An empty one sets adPending, marks the ad
			// not loaded and wakes the waiting request loop.
			if (adCommand.getData().length > 0) {
				synchronized (currentAd) {
					if (currentAd == null) {
						currentAd = new AdInfo();
					}

					currentAd.setDetails(WQCommandContent.parse(adCommand
							.getText()));
					int len = adCommand.getResourceLength();
					// A resource length of zero or less means nothing to fetch, so the ad is
					// reported as not loaded.
					if (len <= 0) {
						currentAd.setLoaded(false);
						currentAd.notify();
						return action;
					} else {
						AdImageCache cache = AdImageCache.getInstance();
						List<String> imageUrls = currentAd
								.getImageUrls();
						String imageUrl = "";
						if (imageUrls != null && imageUrls.size() > 0) {
							imageUrl = imageUrls.get(0);
						}

						// When the first image URL is cached, the image comes from the cache and
						// advance moves on to the resource. A cached or absent resource completes
						// the ad, and an empty resource URL ends it as not loaded. Otherwise the
						// resource is requested from the server into a buffer of len bytes, or
						// queued as an ImageDownloadTask when it is an http resource.
						if (imageUrl.trim().length() > 0
								&& cache.isCached(imageUrl, this.getContext())) {
							currentAd.setType(AdType.enum_AD_IMAGE);
							currentAd.setBuffer(cache
									.loadImage(this.getContext(), imageUrl));
							currentAd.advance();
							if (currentAd.hasResource()
									&& cache.isCached(currentAd.getResourceUrl(),
											this.getContext())
									|| !currentAd.hasResource()) {
								currentAd.setType(AdType.enum_AD_RESOURCE);
								currentAd.setBuffer(cache.loadImage(this
										.getContext(), currentAd.getResourceUrl()));
								currentAd.setLoaded(true);
								currentAd.notify();
								return action;
							} else if (currentAd.getResourceUrl().length() == 0) {
								currentAd.setLoaded(false);
								currentAd.notify();
								return action;
							} else {
								
								if(!currentAd.isHttpResource()) {
									currentAd.setType(AdType.enum_AD_RESOURCE);
									currentAd.setBuffer(new byte[len]);
									return CommandFactory.createResourceRequest(currentAd.getResourceUrl());
								} else {
									currentAd.setType(AdType.enum_AD_RESOURCE_HTTP);
									ImageDownloadTask task = new ImageDownloadTask(
											currentAd.getHttpUrl(), currentAd);
									TaskQueue.getInstance(this).add(task);
									currentAd.notify();
									return action;
								}
							}
						} else {
							// No cached image, so a buffer of len bytes is prepared for the send
							// packets that follow the receive action.
							currentAd.setType(AdType.enum_AD_IMAGE);
						    currentAd.setBuffer(new byte[len]);
						}
					}
				}
				// Clearing ready and returning a receive for sequence 1 starts the chunked
				// transfer that onSend and onEof handle.
				this.release();
				action = CommandFactory.createReceive(1);
			} else {
				this.adPending = true;
				synchronized (currentAd) {
					if (currentAd == null) {
						currentAd = new AdInfo();
					}
					currentAd.setLoaded(false);
					currentAd.notify();
				}
			}
		}

		return action;
	}

	/**
	 * Event handler for the end of big file wire packet transfer
	 * 
	 * @param eof
	 * @category override from protocol class
	 * @return null or protocol action
	 */
	@Override
	public final ProtocolAction onEof(WQEofContent eof) {
		this.resetState();
		ProtocolAction action = null;
		synchronized (currentAd) {
			// Verified content is cached under the ad's URL, and advance moves on to the resource.
			// The ad is complete when there is no resource, or when the finished download was
			// already the resource.
			if (eof.verify(currentAd)) {
				AdImageCache cache = AdImageCache.getInstance();
				cache.cacheImage(this.getContext(),
						currentAd.getUrl(), currentAd.getContent());
				currentAd.advance();
				if (!currentAd.hasResource()) {
					currentAd.setLoaded(true);
					currentAd.notify();
				} else {
					// After an image, a server resource is requested into a fixed 65000-byte
					// buffer, while an http resource is queued and the waiting loop is woken at
					// once.
					if (currentAd.getType() == AdType.enum_AD_IMAGE) {
						
						if(!currentAd.isHttpResource()) {
							action = CommandFactory.createResourceRequest(currentAd.getResourceUrl());
							currentAd.setType(AdType.enum_AD_RESOURCE);
							currentAd.setBuffer(new byte[65000]);
							this.release();
						} else {
							currentAd.setType(AdType.enum_AD_RESOURCE_HTTP);
							ImageDownloadTask task = new ImageDownloadTask(
									currentAd.getHttpUrl(), currentAd);
							TaskQueue.getInstance(this).add(task);
							currentAd.notify();
							action = null;
						}
					} else {
						currentAd.setLoaded(true);
						currentAd.notify();
					}
				}

			} else {

				// A failed verify discards the partial buffer and restarts the transfer from
				// sequence 1.
				currentAd.resetBuffer();
				this.release();
				action = CommandFactory.createReceive(1);

			}
		}

		return action;
	}

	/**
	 * Event handler for the packet error
	 * 
	 * @param error
	 * @category override from protocol class
	 * @return null or protocol action
	 */
	@Override
	public final ProtocolAction onError(WQErrorContent error) {
		this.resetState();
		// processPacket has already cleared the session id for code 33. The reconnect runs on the
		// HelloThread, so this handler returns at once instead of blocking in connect's waits.
		if (error.getErrorCode() == 33) {
			try {
				// reconnect on a separate thread
				if (helloHandler == null) {
					HandlerThread preparationThread = new HandlerThread(
							"HelloThread");
					preparationThread.start();
					helloHandler = new HelloHandler(AdProtocol.this, preparationThread.getLooper());					
				}
				
				Message msg = helloHandler.obtainMessage();
				helloHandler.sendMessage(msg);
			} catch (Exception e) {
			}
		}

		return null;
	}

	/**
	 * Event handler for the wire packet to continue or end big file packet
	 * transfer
	 * 
	 * @param send
	 * @category override from protocol class
	 * @return null or protocol action
	 */
	@Override
	public final ProtocolAction onSend(WQSendContent send) {
		ProtocolAction action = null;
		// Only a send whose sequence matches currentAd's is accepted. With data, the chunk is
		// appended and the next sequence is requested: sequence 3 with data returns receive(4).
		// Without data, the same sequence is asked for again, and a mismatch returns null.
		if (currentAd.getSequence() == send.getSequence()) {
			this.resetState();
	        int next = send.getSequence();
			if (send.hasData()) {
				synchronized (currentAd) {
					currentAd.appendData(send.getData());
					next++;
				}
			}
			this.release();
			action = CommandFactory.createReceive(next);
		}
		return action;
	}

	public final void requestOfflineAd(int count) {
		// The fixed ViewSettings payload asks for a 320 by 48 view at origin 0,0.
		this.sendRequest(
				CommandType.enum_CMD_GET_OFFLINE_AD,
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><ViewSettings><Width>320</Width><Height>48</Height><TopLeft-x>0</TopLeft-x><TopLeft-y>0</TopLeft-y></ViewSettings>",
				count);
	}


	public final void forwardEvent(AdInfo info) {
		manager.publishAdEvent(info);
	}

	

	public final void requestAd(String payload, int count) {
		this.sendRequest(CommandType.enum_CMD_GET_AD, payload, count);
	}

	public final void reportUserAction(String userAction, boolean clearView) {
		// Sent without waiting for a reply; with clearView, a RECV message is also posted to the
		// outgoing handler.
		sendNoRecv(CommandFactory.createCommand(CommandType.enum_CMD_USER_ACTION,
				userAction));
		if(clearView) {
			notifyReceive();
		}
	}

	public final boolean connect(String wqKey) throws InterruptedException {
		this.helloKey = wqKey;
		
		// Only START sends a hello; in any other state the call just waits for or checks the
		// session.
		if (this.state == SessionState.START) {
			this.state = SessionState.HELLO;
			WQHelloContent content = new WQHelloContent();
			content.setKey(wqKey);
			content.setVersion(1, 0);
			this.release();
			transferData.nextSequence();
			this.sendAsync(content);
		}
		
		synchronized (transferData.session) {
			// the ack may have come before this thread got here
			if (CommandChecks.isEmpty(transferData.session)) {
				// Waits up to 25 seconds. On timeout, false is returned without leaving HELLO;
				// success moves the state to CONNECTED.
				transferData.session.wait(25000);
			}
		}
		
		resetState();		
		if (!CommandChecks.isEmpty(transferData.session)) {
			this.state = SessionState.CONNECTED;
		} else {
			return false;
		}

		return true;
	}

	@Override
	public final ProtocolAction onSettingCommand(WQCommandContent command) {
		if (this.state == SessionState.APPSETTING) {
			this.resetState();
			synchronized (AdProtocol.settingLock) {
				this.settingResult = command.getText();
				AdProtocol.settingLock.notifyAll();
			}
		}
		return null;
	}

	public final String fetchAppSetting(String appWQKey) throws InterruptedException {
		this.requireStarted();
		ProtocolAction action;
		String result = "";
		// Only CONNECTED requests the setting. APPSETTING lets onSettingCommand accept the reply,
		// and the caller waits up to 25 seconds on settingLock. A non-empty result moves the state
		// to IDLE; a timeout or any other state returns an empty string.
		if (this.state == SessionState.CONNECTED) {
			this.state = SessionState.APPSETTING;
			this.appSettingKey = appWQKey;
			this.settingResult = "";
			action = CommandFactory.createCommand(
					CommandType.enum_CMD_CLIENT_APP_SETTING, appWQKey);
			this.release();
			sendAsync(action);
			synchronized (AdProtocol.settingLock) {
				// the setting may have come before this thread got here
				if (this.settingResult.length() == 0) {
					AdProtocol.settingLock.wait(25000L);
				}
			}
			this.resetState();
			if (this.settingResult.length() > 0) {
				result = this.settingResult;
				this.state = SessionState.IDLE;
			}
		}
		return result;
	}

	public final void setManager(ProtocolManager manager) {
		this.manager = manager;
	}

	/**
	 * Builds the table once and caches it. Values 1 to 9 follow the order START, HELLO, CONNECTED,
	 * RP_ACK, APPSETTING, FIRST_AD, NEXT_AD, OFFLINE_AD_COUNTING, IDLE, and a slot left at 0 falls
	 * to the switch's default case.
	 */
	private static int[] stateOrdinals() {
		int[] ordinals = stateOrdinalTable;
		if (ordinals != null) {
			return ordinals;
		}
		ordinals = new int[SessionState.values().length];
		try {
			ordinals[SessionState.APPSETTING.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[SessionState.CONNECTED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[SessionState.FIRST_AD.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[SessionState.HELLO.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[SessionState.IDLE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[SessionState.NEXT_AD.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[SessionState.OFFLINE_AD_COUNTING.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[SessionState.RP_ACK.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[SessionState.START.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		AdProtocol.stateOrdinalTable = ordinals;
		return AdProtocol.stateOrdinalTable;
	}

	public final void requestNextAd(String payload, int count) {
		this.sendRequest(CommandType.enum_CMD_GET_NEXT_AD, payload, count);
	}

	public final void reportOfflineCount(String count) {
		// Cancelling first keeps at most one retry timer live.
		if (this.retryTimer != null) {
			this.retryTimer.cancel();
			this.retryTimer = null;
		}
		// Only IDLE may send the count. Otherwise a RetryTask is scheduled 50 seconds later, up to
		// 200 times in a row, after which further calls do nothing until a send resets the
		// counter.
		if (this.state == SessionState.IDLE) {
			this.state = SessionState.OFFLINE_AD_COUNTING;
			WQCommandContent command = CommandFactory.createCommand(
					CommandType.enum_CMD_OFFLINE_AD_COUNT, count);
			this.release();
			this.sendAsync(command);
			this.retryAttempts = 0;
			return;
		}
		if (this.retryAttempts < 200) {
			this.retryTimer = new Timer();
			RetryTask task = new RetryTask(this, count);
			this.retryTimer.schedule(task, 50000L);
			this.retryAttempts++;
		}
	}

	@Override
	protected final void clearTransferData() {
		// Also clears adPending, so an empty ad command stops blocking isReady once the session is
		// cleared.
		super.clearTransferData();
		this.adPending = false;
	}

	/**
	 * Event handler for the heartbeat packets
	 * 
	 * @return null or protocol action
	 */
	@Override
	public final ProtocolAction onHeartbeat() {
		// A heartbeat counts as a response: the retry state is reset, then ready is cleared and a
		// receive for sequence 1 is returned.
		this.resetState();
		this.release();
		return CommandFactory.createReceive(1);
	}

	/**
	 * Event handler for the disconnection events
	 * 
	 * @return null or protocol action
	 */
	@Override
	public final ProtocolAction onDisconnect() {
		return null;
	}

	@Override
	public final void onTimeout() {
		this.resetState();
		// Rolls back the request in flight: ad requests and offline counting return to IDLE, a
		// hello goes back to START, and a setting fetch goes back to CONNECTED. Other states are
		// kept.
		switch (AdProtocol.stateOrdinals()[this.state.ordinal()]) {
		default: {
			break;
		}
		case 6: 
		case 7: 
		case 8: {
			this.state = SessionState.IDLE;
			break;
		}
		case 2: {
			this.state = SessionState.START;
			break;
		}
		case 5: {
			this.state = SessionState.CONNECTED;
		}
		}
		// Set after resetState has cleared it, so isReady reports false until the next reset.
		this.aborted = true;
	}

	/**
	 * connect sends a hello only from START, which HelloHandler sets before calling this. Without
	 * a saved key, this returns false.
	 */
	public final boolean reconnect() throws InterruptedException {
		this.transferData.setSessionId("");
		if (this.helloKey.length() > 0) {
			return this.connect(this.helloKey);
		}
		return false;
	}

	public final String refreshAppSetting() throws InterruptedException {
		if (this.appSettingKey.length() > 0) {
			return this.fetchAppSetting(this.appSettingKey);
		}
		return "";
	}

	public final Boolean isReady() {
		// Not ready after an empty ad command or a timed-out request.
		if (this.adPending.booleanValue() || this.aborted) {
			return false;
		}
		return true;
	}

	/**
	 * Null until setManager is called; cache and storage calls receive this context.
	 */
	public final Context getContext() {
		Context context = null;
		if (this.manager != null) {
			context = this.manager.getContext();
		}
		return context;
	}
}
