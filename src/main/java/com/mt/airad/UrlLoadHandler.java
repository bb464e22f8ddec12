/*
 * Expects msg.obj to be a HashMap; stores the AdManager's nextWebView result as pendingView and,
 * when not null, loads the URL made by joining the map's HN and BU values.
 */
package com.mt.airad;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class UrlLoadHandler extends Handler
{
	final AdManager controller;

	UrlLoadHandler(AdManager client)
	{
		this.controller = client;
	}

	public final void handleMessage(Message msg)
	{
		HashMap ad = (HashMap) msg.obj;
		this.controller.pendingView = this.controller.nextWebView();

		if (this.controller.pendingView != null)
			this.controller.pendingView.loadUrl((String) ad.get("HN") + (String) ad.get("BU"));
	}
}
