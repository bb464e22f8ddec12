/*
 * Keeps a process-wide registry of open Activities and Services and tears them down on exit. exit
 * first has doStop cancel the schedule alarms, then finishes each registered Activity and stops
 * each registered Service by its class. Components appear here only if callers add them, and
 * removeActivity drops one that closes on its own.
 */
package com.landetro.safe.mgr;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

/**
 * 资源管理，退出应用时的资源释放
 */
public class ResourceManager extends Application {
	private List activities = new LinkedList();
	private List services = new LinkedList();
	private static ResourceManager instance;

	private ResourceManager() {
	}

	/**
	 * Creates the single instance on first use. The method is synchronized so concurrent first
	 * calls build only one.
	 */
	public static synchronized ResourceManager getInstance() {
		if (instance == null)
			instance = new ResourceManager();
		return instance;

	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void addService(Service service) {
		services.add(service);
	}

	/**
	 * 退出程序
	 */
	public void exit(Context context,Intent intent) {
		try {
			RealTimeManager.doStop(context);
			for (Object objActivity : activities) {
				if (objActivity != null) {
					Activity activity = (Activity) objActivity;
					activity.finish();
				}
			}
		for (Object objService : services) {
			if (objService != null) {
				Service service = (Service) objService;
				// A new explicit Intent for this service's class replaces the passed-in intent for
				// the stopService call.
				intent =new Intent(context,service.getClass());
			}
			context.stopService(intent);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
