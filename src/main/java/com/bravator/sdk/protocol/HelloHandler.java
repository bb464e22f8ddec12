/*
 * Reconnects on its own looper. It sets the owner to START, reconnects with the saved hello key
 * and refetches the app setting. If an ad request was in flight, it marks currentAd as reconnected
 * and notifies it, so the request loop asks for the first ad again.
 */
package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class HelloHandler extends Handler {
	private AdProtocol owner;
	
	HelloHandler(AdProtocol owner, Looper looper) {
		super(looper);
		
		this.owner = owner;
	}			
	@Override
	public final void handleMessage(Message message) {
		boolean reRequest = false;
		if (owner.state == SessionState.NEXT_AD || owner.state == SessionState.FIRST_AD) {
			reRequest = true;
		}
		try {
			owner.state = SessionState.START;
			if (owner.reconnect()) {
                owner.refreshAppSetting();
                
                if (reRequest) {
                    synchronized (owner.currentAd) {
                    	owner.currentAd.setReconnected(true);
                    	owner.currentAd.notify();
                    }
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
