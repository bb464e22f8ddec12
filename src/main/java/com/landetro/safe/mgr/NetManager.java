/*
 * Checks connectivity by making a real HTTP request and, if that fails, offers to open the
 * wireless settings. startNetSetting runs the blocking check on a new thread and posts the dialog
 * back to the UI thread of the given Activity.
 */
package com.landetro.safe.mgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络管理
 */
public class NetManager {
	/**
	 * 测试是否有可用网络
	 * 
	 * @return
	 */
	public static boolean isNetAble() {
		HttpClient client = new DefaultHttpClient();
		// The target can be replaced through the system property safe.netcheck.url. Only a 200
		// status counts as online.
		HttpGet httpGet = new HttpGet(System.getProperty("safe.netcheck.url", "http://m.baidu.com/"));
		HttpResponse httpResponse;
		try {
			httpResponse = client.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		} catch (Exception e) {
			// Any exception, such as no route or a timeout, counts as offline.
			return false;
		}
		return false;
	}

	/**
	 * 如果没有可用网络，提示进行网络设置（检测在后台线程进行，提示回到主线程显示）
	 * 
	 * @param context
	 */
	public static void startNetSetting(final Context context) {
		// The context must be an Activity; any other context fails this cast before the thread
		// starts.
		final Activity activity = (Activity) context;
		new Thread() {
			@Override
			public void run() {
				if (!isNetAble()) {
					// Dialogs must be built on the UI thread, so the result is posted back there.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The check can outlast the Activity, and showing a dialog on a
							// finishing Activity fails, so that case is skipped.
							if (activity.isFinishing()) {
								return;
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置？");
							// The dialog cannot be cancelled, so the user must answer with one of
							// the two buttons.
							builder.setCancelable(false);
							builder.setPositiveButton("确定", new WirelessSettingsListener(context));
							builder.setNegativeButton("取消", new EmptyClickListener());
							builder.create().show();
						}
					});
				}
			}
		}.start();
	}
}
