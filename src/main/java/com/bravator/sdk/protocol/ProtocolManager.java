package com.bravator.sdk.protocol;

import android.content.Context;

import com.bravator.sdk.ads.AdsService;
import com.bravator.sdk.protocol.model.AdInfo;
import com.bravator.sdk.protocol.model.ProtocolEvent;

import java.io.IOException;
import java.util.Observable;

/*
 * Forwards protocol requests and publishes ad and protocol events to its observers.
 */
public final class ProtocolManager extends Observable {
	/**
	 * Created without synchronization; only the first call's context is kept, and later ones are
	 * ignored.
	 */
	private static ProtocolManager instance;
	private AdProtocol protocol;
	private Context context;
	
	private ProtocolManager() throws IOException {
		// Registering itself lets AdProtocol publish events and reach the context.
		protocol = AdProtocol.getInstance(this);
		protocol.setManager(this);
	}

	private ProtocolManager(Context context) throws IOException {
		this();
		this.context = context;
	}

	/**
	 * Get the shared ProtocolManager instance, or null when the caller is not an AdsService.
	 * @param ads
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static ProtocolManager getInstance(AdsService ads, Context context) throws IOException {
		// A null service yields null, since instanceof is false for null.
		if (ads instanceof AdsService) {
			if(instance == null) {
				instance = new ProtocolManager(context);
			}
			return instance;
		} else {
			return null;
		}
	}
	
	/**
	 * Request the first ad; the count is always 1
	 * @param social
	 * @param count
	 */
	public final void requestAd(String social, int count) {
		protocol.requestAd(social, 1);
	}
	
	/**
	 * Request the next ad
	 * @param social
	 * @param count
	 */
	public final void requestNextAd(String social, int count) {
		protocol.requestNextAd(social, count);
	}

	/**
	 * Request off-line ad
	 * @param count
	 */
	public final void requestOfflineAd(int count) {
		protocol.requestOfflineAd(count);
	}
	
	/**
	 * Report a user action to the server
	 * @param social
	 * @param clearView
	 */
	public final void reportUserAction(String social, boolean clearView) {
		protocol.reportUserAction(social, clearView);
	}
	
	/**
	 * Report the offline ad count
	 * @param social
	 */
	public final void reportOfflineCount(String social) {
		protocol.reportOfflineCount(social);
	}
	
	/**
	 * Notify observers of an ad
	 * @param info
	 */
	public final void publishAdEvent(AdInfo info) {
		// notifyObservers does nothing unless setChanged marked the change, and it clears the mark
		// after notifying.
		setChanged();
		notifyObservers(info);
	}
	
	/**
	 * Notify observers of a protocol event
	 * @param event
	 */
	public final void publishStateEvent(ProtocolEvent event) {
		setChanged();
		// Observers tell the two event kinds apart by the argument type, AdInfo or ProtocolEvent.
		notifyObservers(event);
	}
	
	/**
	 * Event for connecting to server
	 * @param wqKey
	 * @return
	 * @throws InterruptedException
	 */
	public final boolean connect(String wqKey) throws InterruptedException {
		// Blocks the calling thread up to 25 seconds waiting for the server's ack.
		return protocol.connect(wqKey);
	}

	/**
	 * Checks if the protocol can take a new request
	 * @return
	 */
	public final Boolean isAvailable() {
		return protocol.isReady();
	}

	/**
	 * Get system context
	 * @return context
	 */
	public final Context getContext() {
		 return context;
	}
	
	/**
	 * Fetch setting information from server
	 * @param wqKey
	 * @return
	 * @throws InterruptedException
	 */
	public final String fetchAppSetting(String wqKey) throws InterruptedException {
        // Blocks the calling thread up to 25 seconds waiting for the setting reply.
        return protocol.fetchAppSetting(wqKey);
    }
}
