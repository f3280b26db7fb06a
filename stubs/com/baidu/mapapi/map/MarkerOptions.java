// Stand-in for Baidu's MarkerOptions (map SDK not served): a marker to put on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {

    public MarkerOptions position(LatLng point) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions zIndex(int z) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
