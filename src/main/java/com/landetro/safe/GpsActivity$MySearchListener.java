package com.landetro.safe;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.Iterator;

/**
 * Fills the result view of the activity with a reverse-geocode result. The other search callbacks
 * do nothing.
 */
public class GpsActivity$MySearchListener implements MKSearchListener {
    final GpsActivity activity;

    public GpsActivity$MySearchListener(GpsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(MKPoiResult result, int type, int error) {
    }

    @Override
    public void onGetAddrResult(MKAddrInfo info, int error) {
        // A null result leaves the view unchanged, and the error code is not checked.
        if(info != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(info.strAddr).append("\n");
            if(info.poiList != null) {
                Iterator iterator = info.poiList.iterator();
                // Each POI gets a divider line and then labelled name, address, longitude,
                // latitude, phone, postcode and type.
                while(true) {
                    if(!iterator.hasNext()) {
                        break;
                    }
                    MKPoiInfo poi = ((MKPoiInfo)iterator.next());
                    buffer.append("----------------------------------------").append("\n");
                    buffer.append("\u540d\u79f0\uff1a").append(poi.name).append("\n");
                    buffer.append("\u5730\u5740\uff1a").append(poi.address).append("\n");
                    // Coordinates come as degrees times 1e6, for example 116404000 becomes
                    // 116.404. The float keeps about seven significant digits.
                    buffer.append("\u7ecf\u5ea6\uff1a").append(((float)(((float)poi.pt.getLongitudeE6())/1000000))).append("\n");
                    buffer.append("\u7eac\u5ea6\uff1a").append(((float)(((float)poi.pt.getLatitudeE6())/1000000))).append("\n");
                    buffer.append("\u7535\u8bdd\uff1a").append(poi.phoneNum).append("\n");
                    buffer.append("\u90ae\u7f16\uff1a").append(poi.postCode).append("\n");
                    buffer.append("\u7c7b\u578b\uff1a").append(poi.ePoiType).append("\n");
                }
            }
            // Runs in the search callback, so it must be called on the UI thread to change the
            // view.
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
