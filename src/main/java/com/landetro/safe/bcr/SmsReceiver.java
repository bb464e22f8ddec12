/*
 * Handles two kinds of incoming SMS. A body starting with "longitude" is a location reply in the
 * format LocationUpdateListener builds, and its numbers are stored in GpsActivity's static fields
 * for GpsLocationListener to show. A "location" request from the bound number makes GpsManager
 * locate the device and reply.
 */
package com.landetro.safe.bcr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.landetro.safe.GpsActivity;
import com.landetro.safe.mgr.GpsManager;

/**
 * 短信定位：绑定的手机发来 "location" 时回复本机的经纬度；收到经纬度回复时记下，地图Tab显示该位置
 */
public class SmsReceiver extends BroadcastReceiver {
	static final String LOCATION_REQUEST = "location";

	@Override
	public void onReceive(Context context, Intent intent) {
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		// Only the first PDU is read, so only the first part of a multi-part message is checked.
		SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
		String body = sms.getMessageBody().trim();
		String telBound = context.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE).getString("tel_bound", "");
		if (body.startsWith("longitude")) {
			int[] tude = GpsManager.getTudeBySms(context, intent);
			// getTudeBySms returns longitude at index 0 and latitude at index 1, both in
			// microdegrees.
			GpsActivity.longitude = tude[0];
			GpsActivity.latitude = tude[1];
		} else if (LOCATION_REQUEST.equalsIgnoreCase(body) && PhoneNumberUtils.compare(sms.getOriginatingAddress(), telBound)) {
			GpsManager.getLocationTude(context);
		}
	}
}
