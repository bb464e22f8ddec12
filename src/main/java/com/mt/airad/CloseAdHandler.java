/*
 * On any message, hides the AirAD from getTopActivity if there is one, cancels and nulls the
 * AdManager's load timer and delayed task, clears the registered activities, sets AdConfig.active
 * to false and clears the AdManager instance; the message content is not read.
 */
package com.mt.airad;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CloseAdHandler extends Handler
{
	final AdManager controller;

	CloseAdHandler(AdManager client)
	{
		this.controller = client;
	}

	public final void handleMessage(Message msg)
	{
		AirAD ad = this.controller.config.getTopActivity();

		if (ad != null)
			ad.setVisibility(View.GONE);

		AdLogger.logBlankLine();

		if (this.controller.loadTimer != null)
		{
			this.controller.loadTimer.cancel();
			this.controller.loadTimer = null;
		}

		if (this.controller.delayedTask != null)
		{
			this.controller.delayedTask.cancel();
			this.controller.delayedTask = null;
		}

		this.controller.config.clearActivities();
		AdConfig.active = false;
		AdManager.clearInstance();
	}
}
