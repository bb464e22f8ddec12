/*
 * Map tab screen that shows the user's location and displays the results of address searches.
 * onCreate turns on error reporting, registers the activity, shows an ad and starts the network
 * settings. It then starts the BMapManager kept on SafeApplication, adds a location overlay and
 * wires the search button. onPause and onResume detach and reattach location updates, the overlay
 * and the map manager, but only when setup reached the listener. MySearchListener writes each
 * reverse-geocode result into resultView.
 */
package com.landetro.safe;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.mobclick.android.MobclickAgent;
import com.landetro.safe.mgr.NetManager;
import com.landetro.safe.mgr.ResourceManager;
import com.landetro.safe.mgr.ToastManager;
import com.landetro.safe.mgr.ad.AdManager;

import java.util.Iterator;

public class GpsActivity extends MapActivity {
	MapView mapView = null;
	public static int longitude = 0;// 经度
	public static int latitude = 0;// 纬度
	MyLocationOverlay locationOverlay = null;
	LocationListener locationListener = null;
	
	EditText input;
	private Button searchButton;
	TextView resultView;
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure in setup only shows a toast. locationListener, set last, then stays null and
		// onPause and onResume leave the map alone.
		try{
		super.onCreate(savedInstanceState);
		
		//友盟
		//这里是错误报告的方法
		MobclickAgent.onError(this);
		
		ResourceManager.getInstance().addActivity(this);

		setContentView(R.layout.gps);
		
		AdManager.showXmlAd(this);
		NetManager.startNetSetting(this);

		SafeApplication app = (SafeApplication) this.getApplication();
		// The manager lives on the application object, so only the first screen that needs it
		// creates and initialises it. Later screens reuse it and just start it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new SafeApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);

		mapView = (MapView) findViewById(R.id.gps_bmapsView);
		mapView.setBuiltInZoomControls(true);

		// 设置在缩放动画过程中也显示overlay
		mapView.setDrawOverlayWhenZooming(true);

		// 添加定位图层
		locationOverlay = new MyLocationOverlay(this, mapView);
		// The overlay is only added here. Location and compass are switched on in onResume.
		mapView.getOverlays().add(locationOverlay);

		// 注册定位事件
		locationListener = new GpsLocationListener(this);

		// 地址搜索初始化
		input=(EditText )findViewById(R.id.location);
		searchButton=(Button )findViewById(R.id.search);
		searchButton.setOnClickListener(new GpsQueryClickListener(this));
		resultView = (TextView) findViewById(R.id.result);
		
		}catch (Exception e){
			ToastManager.showException(this);
		}
	}
	
	@Override
	protected void onPause() {
		SafeApplication app = (SafeApplication) this.getApplication();

		if (locationListener != null) {
			// This runs in the reverse order of onResume: the listener and overlay are detached
			// first, then the shared manager is stopped.
			app.mBMapMan.getLocationManager().removeUpdates(locationListener);
			// 关闭定位图层
			locationOverlay.disableMyLocation();
			locationOverlay.disableCompass();

			app.mBMapMan.stop();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		SafeApplication app = (SafeApplication) this.getApplication();

		if (locationListener != null) {
			// onResume also runs right after onCreate. So location updates are first requested
			// here, and app.mBMapMan.start is called a second time.
			app.mBMapMan.getLocationManager().requestLocationUpdates(locationListener);
			locationOverlay.enableMyLocation();
			locationOverlay.enableCompass();
			app.mBMapMan.start();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ResourceManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Holds its activity explicitly because it is a static class. Only the address result is
	 * handled; the other callbacks ignore their results.
	 */
	public static class MySearchListener implements MKSearchListener {
		final GpsActivity activity;

		public MySearchListener(GpsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
		}

		@Override
		public void onGetAddrResult(MKAddrInfo info, int error) {
			// A null info leaves the earlier text on screen. The error code is not checked.
			if(info != null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(info.strAddr).append("\n");
				if(info.poiList != null) {
					Iterator iterator = info.poiList.iterator();
					while(true) {
						if(!iterator.hasNext()) {
							break;
						}
						MKPoiInfo poi = (MKPoiInfo)iterator.next();
						// Each POI adds a separator line, then one labelled line per field, all
						// appended after the address line.
						buffer.append("----------------------------------------").append("\n");
						buffer.append("\u540d\u79f0\uff1a").append(poi.name).append("\n");
						buffer.append("\u5730\u5740\uff1a").append(poi.address).append("\n");
						// Dividing by 1000000 as a float turns the E6 integer into degrees. For
						// example, 116397128 becomes about 116.39713, since a float keeps only
						// about seven significant digits.
						buffer.append("\u7ecf\u5ea6\uff1a").append((float)poi.pt.getLongitudeE6()/1000000).append("\n");
						buffer.append("\u7eac\u5ea6\uff1a").append((float)poi.pt.getLatitudeE6()/1000000).append("\n");
						buffer.append("\u7535\u8bdd\uff1a").append(poi.phoneNum).append("\n");
						buffer.append("\u90ae\u7f16\uff1a").append(poi.postCode).append("\n");
						buffer.append("\u7c7b\u578b\uff1a").append(poi.ePoiType).append("\n");
					}
				}
				// Each result replaces the whole text rather than adding to it.
				activity.resultView.setText(buffer.toString());
			}

			return;
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		}
	}
}
