/*
 * Holds an action name and an optional parameter map, built directly or read back from a Bundle's
 * "action" and "params" entries.
 */
package com.calralor.mobplate.ads.inner;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class ActionMessage {
	public String action = null;
	public Map params = null;

	public ActionMessage() {
		
	}
	
	public ActionMessage(String action) {
		this.action = action;
	}

	public ActionMessage(String action, Map params) {
		this(action);
		this.params = params;
	}

	/**
	 * params is kept only when the serialized value is a HashMap; a missing entry or another Map
	 * type leaves it null.
	 */
	public ActionMessage(Bundle bundle) {
		this.action = bundle.getString("action");
		Map serializedParams = (Map) bundle.getSerializable("params");
		if ((serializedParams instanceof HashMap))
			this.params = serializedParams;
	}
	

}
