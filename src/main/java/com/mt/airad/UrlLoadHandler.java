package com.mt.airad;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class UrlLoadHandler extends Handler
{
	final AdController controller;

	UrlLoadHandler(AdController client)
	{
		this.controller = client;
	}

	public final void handleMessage(Message msg)
	{
		HashMap url = (HashMap) msg.obj;
		// The web view is fetched again on each message, and loading is skipped when none is
		// available.
		this.controller.webView = this.controller.obtainWebView();

		if (this.controller.webView != null)
			this.controller.webView.loadUrl((String) url.get("HN") + (String) url.get("BU"));
	}
}
