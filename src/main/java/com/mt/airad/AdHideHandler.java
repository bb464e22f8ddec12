package com.mt.airad;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Hides the banner when the server answers with code 2; unlike CloseAdHandler the manager keeps
 * running.
 */
final class AdHideHandler extends Handler
{
	final AdManager manager;

	AdHideHandler(AdManager manager)
	{
		this.manager = manager;
	}

	public final void handleMessage(Message msg)
	{
		// Nothing is hidden when no banner is on top. The message content is ignored.
		AirAD ad = this.manager.config.getTopActivity();

		if (ad != null)
			ad.setVisibility(View.GONE);
	}
}
