/*
 * Handles exit-button clicks by asking the owning toolbar's listener to exit, and ignores clicks
 * while it is null.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	private ToolbarLayout owner;
	
	ExitClickListener(ToolbarLayout owner) {
		this.owner = owner;		
	}
	
	public final void onClick(View v) {
		if (owner.listener != null)
            owner.listener.exit();
	}
}
