package com.mt.airad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The ad banner, put in an activity's layout or built from code on the activity. It holds the
 * AdView that shows the ads and starts the AdManager that loads them; the library's events reach
 * {@link #handler} as message codes.
 */
public class AirAD extends RelativeLayout
{
	Activity activity;
	Handler handler = new Handler();
	AdView adView;
	AdManager manager;
	boolean autoHide = true;

	/**
	 * Layout constructor. The context must be an Activity, or the cast throws.
	 */
	public AirAD(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		start((Activity) context);
	}

	public AirAD(Activity activity)
	{
		super(activity);
		start(activity);
	}

	/**
	 * Sets the application id that the banners are requested for; call it before the banner is built.
	 */
	public static void setAppID(String appId)
	{
		AdConfig.appId = appId;
	}

	/**
	 * The view and registration come first, so the banner exists even when AdManager cannot start.
	 */
	private void start(Activity activity)
	{
		this.activity = activity;
		this.adView = new AdView(activity, this);
		AdConfig.getInstance().pushActivity(this);
		// DeviceInfo runs the check for the declared MultiAD activity that AdManager reads
		new DeviceInfo(activity);

		try
		{
			this.manager = AdManager.getInstance(activity);
		}
		catch (ActivityNotFoundException e)
		{
			// Without the declared activity there is no manager, so code using manager must allow
			// null.
			this.manager = null;
		}
	}
}
