package com.calralor.mobplate.ads.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses refreshing while the screen is off and resumes it once the user is back.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
			DeviceInfo.setScreenOn(false);
		else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
			DeviceInfo.setScreenOn(true);
	}
}
