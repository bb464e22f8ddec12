/*
 * Runs a background location lookup that answers by SMS, and decodes such answers when they
 * arrive. getLocationTude starts MyThread, which requests location updates in repeated five-second
 * windows until reply is called. The map error listener calls reply, and LocationUpdateListener is
 * given the thread so it can reach reply. reply sends one text to the number saved under
 * tel_bound, which ends the loop and releases the map manager. getTudeBySms turns a received SMS
 * broadcast back into a longitude and latitude pair.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;

/**
 * GPS相关管理
 */
public class GpsManager {
	public static String tude = "";

	public static void getLocationTude(Context context) {
		// The application context is passed so the thread does not keep the calling component
		// alive.
		new MyThread(context.getApplicationContext()).start();
	}

	public static class MyThread extends Thread {
		LocationListener locationListener;
		BMapManager mapManager;
		Context appContext;

		boolean running = true;

		public MyThread(Context appContext) {
			this.locationListener = null;
			this.mapManager = null;
			this.appContext = appContext;
			this.mapManager = new BMapManager(appContext.getApplicationContext());
			// Initialisation has to finish before run uses getLocationManager. Errors reported
			// here reach BaiduMapErrorListener, whose callbacks end the thread through reply.
			mapManager.init("YOUR_BMAP_KEY", new BaiduMapErrorListener());
			locationListener = new LocationUpdateListener(this, appContext);
		}

		@Override
		public void run() {
			Looper.prepare();
			// Each pass registers the listener, starts the manager, waits 5 s, then unregisters
			// and stops. This repeats until reply clears running.
			while (running) {
				if (mapManager != null && locationListener != null) {
					mapManager.getLocationManager().requestLocationUpdates(locationListener);
					mapManager.start();
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mapManager != null && locationListener != null) {
					mapManager.getLocationManager().removeUpdates(locationListener);
					mapManager.stop();
				}
			}
			// Reached only after running is false, so the manager is released once, after the last
			// window has been stopped.
			mapManager.destroy();
		}

		/**
		 * 把结果用短信发给绑定的手机，并结束定位线程，只发一次
		 */
		synchronized void reply(String msg) {
			// Because reply is synchronized, this check and the flag change below happen together,
			// so callbacks that arrive at the same moment send at most one SMS.
			if (!running) {
				return;
			}
			running = false;
			// The destination is the number saved under tel_bound in the app's preference file.
			String telBound = appContext.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE).getString("tel_bound", "");
			SmsManager.getDefault().sendTextMessage(telBound, null, msg, null, null);
		}

		/**
		 * 地图网络出错时回复 net_error，key 未通过授权时回复 no_service_error
		 */
		final class BaiduMapErrorListener implements MKGeneralListener {
			@Override
			public void onGetNetworkState(int iError) {
				reply("net_error");
			}

			@Override
			public void onGetPermissionState(int iError) {
				reply("no_service_error");
			}
		}
	}

	public static int[] getTudeBySms(Context context, Intent intent) {
		String msg = "";
		int[] doubleTude = new int[2];

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Each pdus entry is one raw PDU, and a long text can arrive split across several of
			// them.
			Object[] objects = (Object[]) bundle.get("pdus");
			SmsMessage sms[] = new SmsMessage[objects.length];

			for (int i = 0; i < objects.length; i++) {
				sms[i] = SmsMessage.createFromPdu((byte[]) objects[i]);
			}

			for (SmsMessage currentMessage : sms) {
				msg = currentMessage.getMessageBody();
				// Empty bodies and the two error replies are skipped. Any other body must have the
				// form longitude<int>latitude<int>, and the last such body wins. Example:
				// "longitude116397latitude39909" gives longitude 116397 and latitude 39909.
				if(!"".equals(msg)&&!"net_error".equals(msg)&&!"no_service_error".equals(msg)){
					int logitude = new Integer(msg.substring(msg.indexOf("longitude") + "longitude".length(), msg.indexOf("latitude")));
					int latitude = new Integer(msg.substring(msg.indexOf("latitude") + "latitude".length()));
					doubleTude[0] = logitude;
					doubleTude[1] = latitude;
				}
			}
		}
		// Index 0 holds the longitude and index 1 the latitude. The result is {0, 0} when there
		// are no extras or no usable body.
		return doubleTude;
	}

}
