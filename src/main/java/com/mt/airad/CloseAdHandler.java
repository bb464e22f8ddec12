package com.mt.airad;

import android.os.Handler;
import android.os.Message;

final class CloseAdHandler extends Handler
{
	final AdController controller;

	CloseAdHandler(AdController client)
	{
		this.controller = client;
	}

	public final void handleMessage(Message msg)
	{
		// Runs on the handler's thread; the ad view is hidden with GONE (8).
		AirAD ad = this.controller.adHolder.getAd();

		if (ad != null)
			ad.setVisibility(8);

		AdLogger.logBlankLine();

		// Both the timer and its task are cancelled and cleared, so no refresh can fire after the
		// ad closes.
		if (this.controller.timer != null)
		{
			this.controller.timer.cancel();
			this.controller.timer = null;
		}

		if (this.controller.timerTask != null)
		{
			this.controller.timerTask.cancel();
			this.controller.timerTask = null;
		}

		// The holder is told about the close before the active flag is cleared and the static
		// afterClose hook runs.
		this.controller.adHolder.onClose();
		AdConfig.active = false;
		AdController.afterClose();
	}
}
