// Stand-in for Baidu's BaiduMap (map SDK not served): the blank map takes markers and moves, shows none, reports no taps.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void clear() {
    }

    public void addOverlay(MarkerOptions options) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }
}
