// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the search.
// The address search hands on to Android's Geocoder; each place found becomes a MKPoiInfo, and
// the result comes to the listener on the main thread.
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Geocoder geocoder;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.geocoder = new Geocoder(manager.context);
		this.listener = listener;
		return true;
	}

	public int geocode(final String strAddr, String city) {
		geocoder.getFromLocationName(strAddr, 10, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				post(toInfo(strAddr, addresses), addresses.isEmpty() ? 1 : 0);
			}

			@Override
			public void onError(String message) {
				post(null, 1);
			}
		});
		return 0;
	}

	private void post(final MKAddrInfo info, final int error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(info, error);
			}
		});
	}

	private static MKAddrInfo toInfo(String strAddr, List<Address> addresses) {
		if (addresses.isEmpty()) {
			return null;
		}
		MKAddrInfo info = new MKAddrInfo();
		info.strAddr = strAddr;
		info.poiList = new ArrayList<MKPoiInfo>();
		for (Address address : addresses) {
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = address.getFeatureName();
			poi.address = address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
			poi.pt = new GeoPoint((int) (address.getLatitude() * 1E6), (int) (address.getLongitude() * 1E6));
			poi.phoneNum = address.getPhone();
			poi.postCode = address.getPostalCode();
			info.poiList.add(poi);
		}
		info.geoPt = info.poiList.get(0).pt;
		return info;
	}
}
