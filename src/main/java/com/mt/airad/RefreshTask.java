/*
 * Each run of this timer task calls refreshView on the AdManager it was built with.
 */
package com.mt.airad;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
	final AdManager controller;

	RefreshTask(AdManager client)
	{
		this.controller = client;
	}

	public final void run()
	{
		this.controller.refreshView();
	}
}
