/*
 * Handles back-button clicks by calling goBack on the owning toolbar's listener, and ignores
 * clicks while that listener is null.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private ToolbarLayout owner;
	
	BackClickListener(ToolbarLayout owner) {

		this.owner = owner;		
	}
	
	public final void onClick(View v) {
		if (owner.listener != null)
            owner.listener.goBack();
	}
}
