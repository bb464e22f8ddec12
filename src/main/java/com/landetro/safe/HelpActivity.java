/*
 * Shows the static help layout.
 */
package com.landetro.safe;

import android.app.Activity;
import android.os.Bundle;

import com.landetro.safe.mgr.ResourceManager;

/**
 * 使用帮助
 */
public class HelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with ResourceManager on create and unregisters before destroy, so the manager
		// only holds activities that are still alive.
		ResourceManager.getInstance().addActivity(this);
		setContentView(R.layout.help);
	}

	@Override
	protected void onDestroy() {
		ResourceManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
